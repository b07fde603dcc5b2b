/*
 * Builds the strings needed to insert ads into playback. One is a VMAP playlist of mid-roll breaks
 * that all point at one VAST tag URL; the other is that tag URL with its placeholder macros filled
 * from app and device values. The advertising ID needed for one macro is fetched off the calling
 * thread. It is handed back through a callback posted via UiMarshaller, with "-1" when
 * unavailable. The break interval is read from SystemAppUtils as a decimal string.
 */
package zalrarel.tv.BaseApp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.joda.time.Duration;
import org.joda.time.PeriodType;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

import zalrarel.tv.BaseApp.R;

public final class AdsUtil {

    /**
     * printZeroAlways keeps zero hours and minutes in the output, so 15 seconds prints as
     * "00:00:15.000" rather than dropping the leading fields.
     */
    private static final PeriodFormatter timeOffsetFormatter = new PeriodFormatterBuilder()
            .printZeroAlways()
            .minimumPrintedDigits(2) // gives the '01'
            .appendHours()
            .appendSuffix(":")
            .appendMinutes()
            .appendSuffix(":")
            .appendSeconds()
            .appendSuffix(".000")
            .toFormatter();

    public static String buildVmapXml(int durationSec, String adTagVast) {
        int intervalSec = Integer.parseInt(SystemAppUtils.getAdTagInterval());
        // The break count equals durationSec / intervalSec, using integer division. For example,
        // 600 s at a 120 s interval gives 5 - 1 = 4, so the loop runs five times. A non-numeric
        // interval throws NumberFormatException and a zero interval throws ArithmeticException;
        // neither is caught here.
        int lastItemOffset = durationSec / intervalSec - 1;
        if (lastItemOffset > 0) {
            StringBuilder builder = new StringBuilder();
            String pattern = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                    "<vmap:VMAP xmlns:vmap=\"http://www.iab.net/videosuite/vmap\" version=\"1.0\">\n";
            builder.append(pattern);

            // first break at 15 seconds, then one every interval
            Duration dt = Duration.millis(15000);
            // Each offset is printed before dt advances, so breaks fall at 15 + i * interval
            // seconds: 15, 135, 255, 375 and 495 in the example. Normalizing turns 135 s into 2
            // min 15 s, printed "00:02:15.000".
            for (int i = 0; i < lastItemOffset + 1; i++) {
                String timeOffset = timeOffsetFormatter.print(dt.toPeriod().normalizedStandard(PeriodType.dayTime()));
                dt = dt.plus(intervalSec * 1000);

                String item = " <vmap:AdBreak timeOffset=\"{TIME_OFFSET}\" breakType=\"linear\" breakId=\"midroll-{BREAK_ID}\">\n" +
                        "  <vmap:AdSource id=\"1\" allowMultipleAds=\"false\" followRedirects=\"true\">\n" +
                        "   <vmap:AdTagURI templateType=\"vast3\"><![CDATA[{AD_TAG_VAST_URL}]]></vmap:AdTagURI>\n" +
                        "  </vmap:AdSource>\n" +
                        " </vmap:AdBreak>\n";
                item = item.replace("{BREAK_ID}", "" + (i + 1));
                item = item.replace("{TIME_OFFSET}", timeOffset);
                item = item.replace("{AD_TAG_VAST_URL}", adTagVast);

                builder.append(item);
            }
            builder.append("</vmap:VMAP>");
            return builder.toString();
        } else {
            // Used when the duration is under twice the interval (200 s at 120 gives 1 - 1 = 0) or
            // under the interval itself. Either way the result is a single break at 15 s.
            String pattern = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                    "<vmap:VMAP xmlns:vmap=\"http://www.iab.net/videosuite/vmap\" version=\"1.0\">\n" +
                    " <vmap:AdBreak timeOffset=\"00:00:15.000\" breakType=\"linear\" breakId=\"midroll-1\">\n" +
                    "  <vmap:AdSource id=\"1\" allowMultipleAds=\"false\" followRedirects=\"true\">\n" +
                    "   <vmap:AdTagURI templateType=\"vast3\"><![CDATA[{AD_TAG_VAST_URL}]]></vmap:AdTagURI>\n" +
                    "  </vmap:AdSource>\n" +
                    " </vmap:AdBreak>\n" +
                    "</vmap:VMAP>";

            pattern = pattern.replace("{AD_TAG_VAST_URL}", adTagVast);
            return pattern;
        }
    }


    /**
     * Returns "" without touching the Context when no tag is configured. Otherwise each macro is
     * replaced literally. With an app_name of "My TV App", the name macro becomes "my_tv_app" and
     * the bundle macro "com.my_tv_app". The timestamp is taken fresh on every call. idfa must be
     * non-null for String.replace.
     */
    public static String getAdTagUrl(String idfa) {
        String url = SystemAppUtils.getAdTag();
        if (TextUtils.isEmpty(url)) return "";
        Context context = ContextHelper.getContext();
        String appName = context.getResources().getString(R.string.app_name).toLowerCase().replaceAll(" ", "_");
        String packageName = context.getApplicationInfo().packageName;

        url = url.replace("[TIMESTAMP_MACRO]", "" + System.currentTimeMillis());
        url = url.replace("[APPSTOREURL_MACRO]", "https://play.google.com/store/apps/details?id=" + packageName);
        url = url.replace("[BUNDLE_ID_MACRO]", "com.appname".replace("appname", appName));

        url = url.replace("[IDFA_MACRO]", idfa);
        url = url.replace("[APPNAME_MACRO]", appName);
        return url;
    }


    public static void getAdvertisingId(Context context, AdvertisingIdCallback callback) {
        // AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main thread, so
        // the lookup is run on the executor. Every path posts exactly one result, which is never
        // empty: the real ID, or "-1" when the info or ID is missing or the lookup throws. With a
        // null callback the result is dropped.
        ExecutorUtil.getSingleThreadExecutor().execute(() -> {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                String advertisingId = "-1";
                if (adInfo != null) {
                    advertisingId = adInfo.getId();
                }
                if (TextUtils.isEmpty(advertisingId)) {
                    advertisingId = "-1";
                }
                final String finalAdId = advertisingId;
                UiMarshaller.getInstance().post(() -> {
                    if (callback != null) {
                        callback.onResult(finalAdId);
                    }
                });
            } catch (Exception ignore) {
                UiMarshaller.getInstance().post(() -> {
                    if (callback != null) {
                        callback.onResult("-1");
                    }
                });
            }
        });
    }

    public interface AdvertisingIdCallback {
        void onResult(String result);
    }
}
