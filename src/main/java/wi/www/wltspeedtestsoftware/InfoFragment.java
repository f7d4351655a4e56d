/*
 * Shows an information page of cards about the app and routes taps on them. Views are bound with
 * ButterKnife in onCreateView and released in onDestroyView. The download link is found by hand
 * but handled by the same click method. Each tap either opens an in-app activity or hands a web
 * address to the system.
 */
package wi.www.wltspeedtestsoftware;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import wi.www.wltspeedtestsoftware.Activity.ContactActivity;
import wi.www.wltspeedtestsoftware.Activity.HelpActivity;
import wi.www.wltspeedtestsoftware.Activity.IntroductionActivity;
import wi.www.wltspeedtestsoftware.tools.Util;

public class InfoFragment extends Fragment {

    TextView tvDownload;
    /**
     * Kept from bind so that onDestroyView can release the bound views.
     */
    Unbinder unbinder;
    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.tv_internet)
    TextView tvInternet;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.cd_company)
    CardView cdCompany;
    @BindView(R.id.cd_internet)
    CardView cdInternet;
    @BindView(R.id.cd_telephone)
    CardView cdTelephone;
    @BindView(R.id.cd_email)
    CardView cdEmail;
    @BindView(R.id.cd_help)
    CardView cdHelp;
    @BindView(R.id.cd_contact)
    CardView cdContact;

    @BindView(R.id.cd_yszc)
    CardView cdYszc;
    @BindView(R.id.cd_introduction)
    CardView cdIntroduction;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.top)
    RelativeLayout top;

    public InfoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        // Binding must come before any bound field is used below.
        unbinder = ButterKnife.bind(this, view);

        tvDownload = view.findViewById(R.id.tv_download);
        // setFlags replaces all paint flags with underline alone.
        tvDownload.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        // The version label is the resource prefix followed by Util.getVersion for the hosting
        // activity.
        tvVersion.setText(getResources().getString(R.string.version) + Util.getVersion(getActivity()));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields, so the fragment no longer holds the destroyed
        // view hierarchy.
        unbinder.unbind();
    }

    /**
     * Every id listed here must exist in the inflated layout, since ButterKnife fails at bind time
     * when a required view is missing.
     */
    @OnClick({R.id.cd_company, R.id.cd_internet, R.id.cd_telephone, R.id.cd_email, R.id.cd_help, R.id.cd_contact, R.id.cd_yszc, R.id.cd_introduction, R.id.tv_download})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //产品介绍
            case R.id.cd_introduction:
                startActivity(new Intent(getActivity(), IntroductionActivity.class));
                break;
            //帮助
            case R.id.cd_help:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;
            //浏览器
            case R.id.cd_company:
            // The company and website cards share one case and open the same web address with
            // ACTION_VIEW. startActivity throws if no app can handle it.
            case R.id.cd_internet:
                Uri uri = Uri.parse("http://www.vendor.example");
                startActivity(new Intent(Intent.ACTION_VIEW,uri));
                break;
            case R.id.cd_telephone:
                break;
            case R.id.cd_email:
                break;
            //联系我们
            case R.id.cd_contact:
                startActivity(new Intent(getActivity(), ContactActivity.class));
                break;
            case R.id.tv_download:
                Uri uri1 = Uri.parse("http://ota.vendor.example:8057/app/readme.pdf");
                startActivity(new Intent(Intent.ACTION_VIEW,uri1));
                break;
            case R.id.cd_yszc:
                startActivity(new Intent(getActivity(), PrivacyActivity.class));
                break;
        }
    }
}
