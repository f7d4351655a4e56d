package wi.www.wltspeedtestsoftware.Activity;

import wi.www.wltspeedtestsoftware.R;

/**
 * The contact page reached from the About page.
 */
public class ContactActivity extends IntroductionActivity {

    public ContactActivity() {
        titleRes = R.string.contact_title;
        textRes = R.string.contact_text;
    }
}
