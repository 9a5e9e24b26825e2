/*
 * Shows a server-chosen banner image inside a given view group and refreshes it on a timer. The
 * constructors add a small 'ADS' label to the surface and create a timer, which start() schedules
 * with this object as its callback. Each tick posts the language and package name to the server's
 * PublicitatConnector endpoint and splits the '|'-separated reply into image name, link and id. It
 * then downloads the image from the thumbals folder and hands it to refreshBanner, which sets it
 * as the surface background on the UI thread. The working and active flags keep ticks from
 * overlapping and stop work once the banner is released.
 */
package com.jalvotra.mypubli.jdk;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.lib.errors.ErrorEx;
import cat.lib.files.FileUtils;
import cat.lib.locale.LocaleUtils;
import cat.lib.tcpIP.HttpUtils;
import cat.lib.timers.TimerEx;
import cat.lib.timers.Timezable;
import cat.lib.utils.StreamUtils;
import cat.lib.utils.StringUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MyBanner extends RelativeLayout implements Timezable {
    private final int DELAY = 30000;                                                     // TEMPS D'ESPERA
    public String GOOGLE_PLAY = "https://play.google.com/store/apps/details?id=";

    private Activity activity = null;
    private AppParams owner = null;
    private TimerEx timer = null;
    private ViewGroup bannerSurface = null;

    private boolean working = false;                    // ETS SCANNEJANT EL SERVIDOR?
    private boolean active = false;                     // ETS ACTIUS?
    private String lang = null;                         // IDIOMA A TRANSMETRE AL SERVIDOR

    // DADES DEL BANNER BAIXAT
    private String bannerImage = null;
    /**
     * Read by the surface's click listener at click time, so each successful tick also changes
     * where a later click leads.
     */
    private String bannerLink = null;
    private String bannerId = null;
    private Drawable banner = null;


    /**
     * Leaves lang null, so the first tick takes the language from the device's default locale and
     * keeps it.
     */
    public MyBanner(AppParams owner, ViewGroup bannerSurface) {
        super((Activity) owner.getActivity());

        this.activity = (Activity) owner.getActivity();
        this.owner = owner;
        this.bannerSurface = bannerSurface;
        // The label is built before the timer exists; no request is made until start() is called.
        bannerStructure();

        timer = new TimerEx();
    }


    /**
     * Same as the two-argument form but with a fixed language; passing null here behaves like the
     * other constructor.
     */
    public MyBanner(AppParams owner, ViewGroup bannerSurface, String lang) {
        super((Activity) owner.getActivity());

        this.activity = (Activity) owner.getActivity();
        this.owner = owner;
        this.bannerSurface = bannerSurface;
        this.lang = lang;
        bannerStructure();

        timer = new TimerEx();
    }


    // ESTRUCTURA DEL BANNER
    public void bannerStructure() {
        LinearLayout.LayoutParams linParams;
        final TextView tvInfo;

        // With a null surface no label is built.
        if (bannerSurface != null) {
            RelativeLayout rl = new RelativeLayout(activity);

            linParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0f);
            rl.setLayoutParams(linParams);
            bannerSurface.addView(rl);

            LinearLayout ll = new LinearLayout(activity);
            ll.setOrientation(LinearLayout.VERTICAL);
            linParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0f);
            ll.setLayoutParams(linParams);
            rl.addView(ll);

            tvInfo = new TextView(activity);
            tvInfo.setText("ADS");
            tvInfo.setTextColor(0xFFFFFFFF);
            tvInfo.setBackgroundColor(0xFF000000);
            tvInfo.setPadding(5, 2, 5,2);
            ll.addView(tvInfo);
            // The label's click opens the owner's policies, separate from the surface click that
            // opens the banner link.
            tvInfo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    owner.showAppPolicies();
                }
            });
        }
    }


    @Override
    public void onTimer(TimerEx timer) {
        ErrorEx error = null;

        // working stops a tick from starting while an earlier one is still running, and an
        // inactive banner skips the tick entirely; the flag is cleared only at the end of the
        // method.
        if (!working && active) {
            working = true;
            // Status moves from loading to ok or fail below; if the request or the read reports an
            // error, neither branch runs and the status stays loading.
            owner.setParam("bannerStatus", "loading");

            // ESTABLIMENT DE CONNEXIO
            error = new ErrorEx();
            String destServer = owner.getServerUrl();
            String api = FileUtils.concatFolder(destServer, "PublicitatConnector");

            // PREPARAR EL IDIOMA
            if (lang == null)
                lang = StringUtils.notNull(LocaleUtils.getISO1Language(Locale.getDefault()));

            // The language is worked out once and cached in lang, so a later locale change is
            // picked up only after setLanguage(null).
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("lang", lang);
            mapParams.put("package", ((Activity) owner.getActivity()).getApplicationContext().getPackageName());
            String textQuery = HttpUtils.encodeParams(mapParams);

            // ENVIAR SOL.LICITUD AL SERVIDOR
            HttpURLConnection connection = HttpUtils.requestUrlConnection(api, HttpUtils.METHOD_POST, textQuery, null, owner.getSessionId(), HttpUtils.DEFAULT_TIME_OUT, error);
            String sessionId = HttpUtils.getSessionId(connection);
            if (!StringUtils.isEmpty(sessionId))
                owner.setSessionId(sessionId);

            InputStream content = HttpUtils.getInputStream(connection, api, error);
            String strContent = null;
            if (content != null && error.getError() == null)
                strContent = StreamUtils.inputStreamToString(content, "utf-8", error);

            // The connection is closed whether or not the read worked, before the reply is parsed.
            HttpUtils.disconnect(connection, error);

            if (strContent != null && error.getError() == null) {
                // Reply fields are split on '|': for 'a.png|x:com.app|5' the image is 'a.png', the
                // link field is 'x:com.app' and the id is '5'.
                bannerImage = StringUtils.getParam(strContent, '|', 0);
                bannerLink = StringUtils.getParam(strContent, '|', 1);

                // When the link field holds a ':', the copy kept starts just after the first one,
                // so in 'x:com.app' it starts at 'com.app', the value later given to openPackage.
                int pos = StringUtils.charPos(bannerLink, ':');
                if (pos != -1) {
                    bannerLink = StringUtils.copy(bannerLink, pos + 1, -1);
                }

                bannerId = StringUtils.getParam(strContent, '|', 2);

                // When the first field comes back null, no banner is available: the drawable is
                // cleared and fail is reported, but refreshBanner is not called, so the surface
                // keeps its previous background.
                if (bannerImage != null) {
                    // The image is fetched from the thumbals folder under the server URL, by a
                    // plain request that carries no session.
                    String bannerUrl = FileUtils.concatFolder(owner.getServerUrl(), "thumbals/" + bannerImage) ;

                    // CARREGAR LA IMATGE
                    if (active) {
                        // active is checked again because destroy, free or removeView may have run
                        // during the request; a fresh ErrorEx keeps the query's error state apart
                        // from the download's.
                        error = new ErrorEx();
                        banner = getHttpImage(bannerUrl, "image", error);
                        owner.setParam("bannerStatus", "ok");
                        refreshBanner(banner);
                    }
                }
                else {
                    // HEM BAIXAT I NO TENIM IMATGE
                    // SIGNIFICA QUE NO N'HI HA DISPONIBLE
                    banner = null;
                    owner.setParam("bannerStatus", "fail");
                }
            }

            // Cleared only here, which lets the next tick run.
            working = false;
        }
    }


    /**
     * Android views may only be changed on the UI thread, so both the background and the click
     * listener are set inside runOnUiThread.
     */
    private void refreshBanner(final Drawable banner) {
        ((Activity) owner.getActivity()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerSurface.setBackground(banner);
                bannerSurface.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // bannerLink is read when the surface is clicked, not when the listener is
                        // set.
                        owner.openPackage(bannerLink);
                    }
                });
            }
        });
    }


    // LIBERAR RECURSOS
    public void destroy() {
        // Clearing active first makes a tick already in progress skip the image load.
        active = false;
        timer.stop();
        ViewGroup vg = (ViewGroup) getParent();
        if (vg != null)
            vg.removeView(this);
    }


    // OBTER UNA IMATGE EN MODE STREAM
    public Drawable getHttpImage(String strUrl, String srcName, ErrorEx error) {
        Drawable result = null;

        // PREPARAR LA CONNEXIO
        InputStream content = null;
        // A GET with no parameters or session, unlike the banner query, which is a POST.
        HttpURLConnection connection = HttpUtils.requestUrlConnection(strUrl, HttpUtils.METHOD_GET, null, null, null, HttpUtils.DEFAULT_TIME_OUT, error);

        if (error.getError() == null) {
            // OBTENIR STREAMS I EXECUTAR LA COMANDA
            content = HttpUtils.getInputStream(connection, strUrl, error);

            // Decoding is tried only when a stream was obtained and neither step reported an
            // error.
            if (content != null && error.getError() == null) {
                try {
                    // srcName is passed to Drawable.createFromStream as the source name of the
                    // image.
                    result = Drawable.createFromStream(content, srcName);
                } catch (OutOfMemoryError e) {
                    // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to
                    // keep a large image from ending the tick.
                    result = null;
                    error.setError("OUT_OF_MEMORY",
                                    "CODE: OUT_OF_MEMORY",
                                    "DESCRIPTION: No s'ha pogut carregar la imatge",
                                    "EXCEPTION: " + e.getMessage());
                } catch (Exception e) {
                    // Any other decoding failure is reported under a separate code.
                    result = null;
                    error.setError("UNKNOW_ERROR",
                                    "DESCRIPTION: No s'ha pogut carregar la imatge",
                                    "EXCEPTION: " + e.getMessage());
                }
            }
        }
        connection.disconnect();

        return result;
    }


    // ACTIVAR EL GESTOR DE BANNERS
    public void start() {
        // The timer is started only when it is stopped, so repeated calls do not create a second
        // schedule.
        if (timer.getStatus() == TimerEx.STOPPED)
            timer.start(this, 10, DELAY);  // DE CARACTER IMMEDIAT
        // active is set even when the timer was already running, so calling start after removeView
        // resumes loading on the next tick.
        active = true;
    }


    // SUPRIMIR E BANNER
    public void removeView() {
        // Unlike free and destroy, this leaves the timer running; ticks simply skip while active
        // is false.
        active = false;
        ViewGroup vg = (ViewGroup) getParent();
        if (vg != null)
            vg.removeView(this);
    }

    // SUPRIMIR E BANNER
    public void free() {
        // Does the same as destroy: it stops ticks, stops the timer and detaches this view from
        // its parent.
        active = false;
        timer.stop();
        ViewGroup vg = (ViewGroup) getParent();
        if (vg != null)
            vg.removeView(this);
    }


    public void setLanguage(String lang) {
        // Used by the next tick's request; null makes that tick derive the language from the
        // default locale again.
        this.lang = lang;
    }
}
