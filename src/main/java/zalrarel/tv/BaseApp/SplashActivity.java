/*
 * Shows a splash screen while two requests run in sequence: init data, then the distributor's
 * branding. A successful init call is always followed by a branding request for
 * ApiConstants.DISTRIBUTOR_ID, whether or not init data came back. The branding result is saved
 * through SystemAppUtils: text direction, ad tag and interval, colors and poster. MainActivity
 * then starts with logo and background extras, and this activity finishes. A failure in either
 * request shows a dialog and stops the chain, and the lifecycle overrides only log.
 */
package zalrarel.tv.BaseApp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import zalrarel.tv.BaseApp.base.ApiConstants;
import zalrarel.tv.BaseApp.base.DistributionDetails;
import zalrarel.tv.BaseApp.base.InitData;
import zalrarel.tv.BaseApp.utils.SystemAppUtils;
import zalrarel.tv.BaseApp.utils.UIUtil;

public class SplashActivity extends FragmentActivity {
    private static final String LOG_TAG = SplashActivity.class.getSimpleName();

    @BindView(R.id.imSplash)
    ImageView imageView;

    @BindView(R.id.pbMain)
    ProgressBar pbMain;

    /**
     * Set only when init returns a non-null result; otherwise it stays null.
     */
    private InitData initData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        init();
    }

    @Override
    protected void onStop() {
        Log.d(LOG_TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(LOG_TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.d(LOG_TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onStart() {
        Log.d(LOG_TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.d(LOG_TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onRestart() {
        Log.d(LOG_TAG, "onRestart");
        super.onRestart();
    }

    private void init(){
        Log.d(LOG_TAG, "init ");
        ContentManager.getInstance().getInit(new RequestCallBack<InitData>() {
            @Override
            public void onSuccess(InitData result) {
                if(result != null){
                    initData = result;
                    // Reached only when the server's iterator is newer than the stored one, which
                    // isIteratorChanged has already saved by then.
                    if( isIteratorChanged(initData.getIterator())) {
                        initData.getUseLive();
                        initData.getUseSSL();
                    }
                }
                // Called after every successful init call, even one with a null result, so
                // branding does not wait on init data.
                getBrandingInfo(ApiConstants.DISTRIBUTOR_ID);
            }

            @Override
            public void onFailure(ErrorStatus errorStatus) {
                if (errorStatus == ErrorStatus.MF_Error_MissingInternetConnection) {
                    UIUtil.showServerErrorNoInternetDialog(SplashActivity.this);
                } else {
                    UIUtil.showServerErrorDialog(SplashActivity.this);
                }
            }
        });
    }

    /**
     * Saves newValue only when it is strictly greater than the stored one. For example, with 5
     * stored, 7 saves 7 and returns true, while 5 or 3 returns false and leaves 5, so repeated
     * launches with the same iterator report no change.
     */
    private boolean isIteratorChanged(long newValue){
        long currentIterator = SystemAppUtils.getLongPreferences(SystemAppUtils.ITERATOR);
        if(newValue > currentIterator){
            SystemAppUtils.setLongPreferences(SystemAppUtils.ITERATOR, newValue);
            return true;
        }
        return false;
    }

    private void getBrandingInfo(int distributionId){
        Log.d(LOG_TAG,"GetDistributorByID ");
        ContentManager.getInstance().getDistributorById(distributionId, new RequestCallBack<DistributionDetails>() {
            @Override
            public void onSuccess(DistributionDetails result) {
                // A null result neither navigates nor shows an error, so the splash stays on
                // screen.
                if(result != null) {
                    result.parseCustom();
                    SystemAppUtils.setDirection(result.isRTL());
                    SystemAppUtils.setAdTag(SystemAppUtils.AD_TAG,result.getAdTag());
                    SystemAppUtils.setAdTagInterval(SystemAppUtils.AD_TAG_INTERVAL,result.getAdIntervalSec());
                    SystemAppUtils.setColor(SystemAppUtils.BACKGROUND_COLOR,result.getBackgroundColor());
                    SystemAppUtils.setColor(SystemAppUtils.TEXT_COLOR,result.getTextColor());
                    SystemAppUtils.setPosterUrl(result.getPosterUrl());
                    Log.d(LOG_TAG, "-------> getDistributorById successfully ended");
                    // Any exception from navigation or logo loading is swallowed; the settings
                    // above are already saved by then.
                    try {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        intent.putExtra("logo",result.getLogoUrl());
                        intent.putExtra("background",result.getBackgroundColor());
                        startActivity(intent);
                        Glide.with(SplashActivity.this).load(result.getLogoUrl()).into(imageView);
                        // Finishing removes the splash from the back stack, so pressing back in
                        // MainActivity does not return here.
                        finish(); // finish this activity
                    }
                    catch (Exception ignored){

                    }
                }
            }

            @Override
            public void onFailure(ErrorStatus errorStatus) {
                if (errorStatus == ErrorStatus.MF_Error_MissingInternetConnection) {
                    UIUtil.showServerErrorNoInternetDialog(SplashActivity.this);
                } else {
                    UIUtil.showServerErrorDialog(SplashActivity.this);
                }
            }
        });
    }

}
