/*
 * Sends analytics hits as form-encoded POSTs to the Google Analytics collect endpoint over
 * HttpURLConnection, and only when the restored config's environment is LIVE. Each track method
 * forwards to sendHit, which joins two parameter strings. The first holds device and app fields
 * that are built once and cached. The second holds event fields chosen by the event's runtime
 * type. The user agent is also cached lazily, and both caches are transient, so a deserialized
 * tracker rebuilds them on first use. The request runs on the calling thread, and IO failures are
 * only printed.
 */
package print.io;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import print.io.analytics.ActionEvent;
import print.io.analytics.AnalyticsTracker;
import print.io.analytics.BaseEvent;
import print.io.analytics.ItemEvent;
import print.io.analytics.ScreenViewEvent;
import print.io.analytics.TransactionEvent;
import print.io.piopublic.Environment;

class GoogleAnalyticsTracker implements AnalyticsTracker
{
    private static final long serialVersionUID = -7833913956603355639L;
    private transient String userAgent;
    private transient String hitParams;

    public GoogleAnalyticsTracker()
    {
    }

    private String getUserAgent()
    {
        // Built once and reused, in the form 'GoogleAnalytics/3.0 (Linux; U; Android <release>;
        // <locale>; <model> Build/<id>)'.
        if(this.userAgent == null)
            this.userAgent = buildUserAgent("GoogleAnalytics", "3.0", Build.VERSION.RELEASE, Locale.getDefault().toString(), Build.MODEL, Build.ID);

        return this.userAgent;
    }

    @SuppressLint({"DefaultLocale"})
    private String getHitParams(Context context)
    {
        if(this.hitParams == null)
        {
            String packageName = context.getPackageName();
            String installerPackageName = context.getPackageManager().getInstallerPackageName(packageName);
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // For example, a display 1080 px wide and 1920 px high gives '1080x1920'.
            String screenResolution = String.format("%dx%d", displayMetrics.widthPixels, displayMetrics.heightPixels);
            // Appending to an empty URI yields '?v=1&tid=...' with each value encoded by
            // appendQueryParameter. substring(1) drops the leading '?' so that sendHit can join
            // the result with '&'.
            this.hitParams = Uri.parse("").buildUpon().appendQueryParameter("v", "1").appendQueryParameter("tid", "UA-XXXXXXXX-X").appendQueryParameter("an", packageName).appendQueryParameter("av", "3.3.14").appendQueryParameter("aid", packageName).appendQueryParameter("aiid", installerPackageName).appendQueryParameter("ul", Locale.getDefault().toString()).appendQueryParameter("sr", screenResolution).build().toString().substring(1);
        }

        return this.hitParams;
    }

    private static String buildUserAgent(String product, String productVersion, String androidVersion, String locale, String model, String buildId)
    {
        return String.format("%s/%s (Linux; U; Android %s; %s; %s Build/%s)", product, productVersion, androidVersion, locale, model, buildId);
    }

    private static String buildEventParams(BaseEvent event)
    {
        // cid comes first for every event type. An event that is none of the four known types
        // sends only cid, with no hit type.
        Uri.Builder paramsBuilder = Uri.parse("").buildUpon().appendQueryParameter("cid", event.getAnonymousId());
        int value;
        if(event instanceof ScreenViewEvent)
        {
            ScreenViewEvent screenEvent = (ScreenViewEvent)event;
            paramsBuilder.appendQueryParameter("t", "screenview");
            paramsBuilder.appendQueryParameter("cd", screenEvent.getScreenName());
        } else if(event instanceof ActionEvent)
        {
            ActionEvent actionEvent = (ActionEvent)event;
            paramsBuilder.appendQueryParameter("t", "event");
            paramsBuilder.appendQueryParameter("ec", actionEvent.getCategory());
            paramsBuilder.appendQueryParameter("ea", actionEvent.getAction());
            // Label and value are optional and are added only when non-null. The value is sent as
            // its intValue.
            if(actionEvent.getLabel() != null)
                paramsBuilder.appendQueryParameter("el", actionEvent.getLabel());

            if(actionEvent.getValue() != null)
            {
                value = actionEvent.getValue().intValue();
                paramsBuilder.appendQueryParameter("ev", Integer.toString(value));
            }
        } else if(event instanceof TransactionEvent)
        {
            TransactionEvent transactionEvent = (TransactionEvent)event;
            paramsBuilder.appendQueryParameter("t", "transaction");
            paramsBuilder.appendQueryParameter("ti", transactionEvent.getTransactionId());
            paramsBuilder.appendQueryParameter("ta", transactionEvent.getTransactionAffiliation());
            // Amounts are written with Double.toString, so 12.5 becomes '12.5' and 10 becomes
            // '10.0'.
            paramsBuilder.appendQueryParameter("tr", Double.toString(transactionEvent.getTransactionRevenue()));
            paramsBuilder.appendQueryParameter("ts", Double.toString(transactionEvent.getTransactionShipping()));
            paramsBuilder.appendQueryParameter("tt", Double.toString(transactionEvent.getTransactionTax()));
            paramsBuilder.appendQueryParameter("cu", transactionEvent.getCurrencyCode());
            // Coupon codes are comma-joined, so codes A and B give 'A,B'.
            paramsBuilder.appendQueryParameter("tcc", TextUtils.join(",", transactionEvent.getCouponCodes()));
        } else if(event instanceof ItemEvent)
        {
            ItemEvent itemEvent = (ItemEvent)event;
            paramsBuilder.appendQueryParameter("t", "item");
            paramsBuilder.appendQueryParameter("ti", itemEvent.getTransactionId());
            paramsBuilder.appendQueryParameter("in", itemEvent.getItemName());
            paramsBuilder.appendQueryParameter("ip", Double.toString(itemEvent.getItemPrice()));
            paramsBuilder.appendQueryParameter("iq", Integer.toString(itemEvent.getItemQuantity()));
            paramsBuilder.appendQueryParameter("ic", itemEvent.getItemSKU());
            paramsBuilder.appendQueryParameter("iv", itemEvent.getItemVariation());
            paramsBuilder.appendQueryParameter("cu", itemEvent.getCurrencyCode());
        }

        // The leading '?' is removed, as in getHitParams.
        return paramsBuilder.build().toString().substring(1);
    }

    public void sendHit(Context context, BaseEvent event)
    {
        // In any other environment, nothing is sent.
        if(PIO.getRestoredPIOConfig(context).getEnvironment() == Environment.LIVE)
        {
            HttpURLConnection httpConnection = null;

            try
            {
                String baseParams = this.getHitParams(context);
                String eventParams = buildEventParams(event);
                // The base fields and the event fields form a single request body.
                String hit = baseParams + "&" + eventParams;
                URL url = new URL("http://www.google-analytics.com/collect");
                httpConnection = (HttpURLConnection)url.openConnection();
                httpConnection.setRequestProperty("User-Agent", this.getUserAgent());
                // setDoOutput(true) must come before connect and getOutputStream. It lets the
                // request carry a body, which makes HttpURLConnection send it as a POST.
                httpConnection.setDoOutput(true);
                httpConnection.connect();
                DataOutputStream wr = new DataOutputStream(httpConnection.getOutputStream());
                wr.writeBytes(hit);
                wr.flush();
                wr.close();
                // Reading the response code waits for the request to complete. The code itself is
                // ignored.
                httpConnection.getResponseCode();
            } catch (MalformedURLException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            } finally
            {
                // Runs whether the send succeeded or threw, releasing the connection in both
                // cases.
                if(httpConnection != null)
                    httpConnection.disconnect();
            }

        }
    }

    public void trackAction(Context context, ActionEvent event)
    {
        this.sendHit(context, event);
    }

    public void trackItem(Context context, ItemEvent event)
    {
        this.sendHit(context, event);
    }

    public void trackScreen(Context context, ScreenViewEvent event)
    {
        this.sendHit(context, event);
    }

    public void trackTransaction(Context context, TransactionEvent event)
    {
        this.sendHit(context, event);
    }
}
