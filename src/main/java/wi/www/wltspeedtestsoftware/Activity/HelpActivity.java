package wi.www.wltspeedtestsoftware.Activity;

import wi.www.wltspeedtestsoftware.R;

/**
 * The help page reached from the About page.
 */
public class HelpActivity extends IntroductionActivity {

    public HelpActivity() {
        titleRes = R.string.help_title;
        textRes = R.string.help_text;
    }
}
