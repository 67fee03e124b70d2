package com.startapp.belezaapp;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Constants and small static helpers. The hosts are read from res/values/config.xml through
 * AppBeleza's context, so this class must not be loaded before the application has started.
 */
public final class Utils {

    /** Host and port of the plain-HTTP server, without scheme: "http://" + HOST_URL + "/Service.php". */
    public static final String HOST_URL = texto(R.string.host);
    /** Base URL of the HTTPS server, without a trailing slash: HOST_URL_SSL + "/Service.php". */
    public static final String HOST_URL_SSL = "https://" + texto(R.string.host_ssl);
    /** Base of the REST endpoints, with a trailing slash. */
    public static final String API_APP = HOST_URL_SSL + "/api/";
    public static final String API_KEY = "belezaapp-local-key";
    /** Bucket URL prefix, ending in "/", to which a stored file's name is appended. */
    public static final String HOST_S3 = texto(R.string.hostS3);

    public static final String HOST_FINTECH_PAGARME = HOST_URL_SSL;
    public static final String API_KEY_PAGARME = "pagarme-local-key";
    public static final String RECIPIENT_ID_PAGARME = "re_local";

    /** Salt of the web-admin sign-in token: MD5(TOKEN_LOGIN_HASH + MD5(password)). */
    public static final String TOKEN_LOGIN_HASH = "belezaapp-local-token";

    public static final int NOTIFICATION_TYPE_LEMBRETE_LOCAL = 1;

    public static final String FONT_APP_PATH_REGULAR = "fonts/MavenPro-Regular.ttf";
    public static final String FONT_APP_PATH_BOLD = "fonts/MavenPro-Bold.ttf";
    public static final String FONT_DASHBOARD_PATH_REGULAR = "fonts/DejaVuSansCondensed-Regular.ttf";
    public static final String FONT_DASHBOARD_PATH_BOLD = "fonts/DejaVuSansCondensed-Bold.ttf";

    private Utils() {
    }

    private static String texto(int id) {
        return AppBeleza.getContext().getString(id);
    }

    public static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    public static int getNavigationBarHeight(Context context) {
        return dimensaoSistema(context, "navigation_bar_height");
    }

    public static int getNavigationBarWidth(Context context) {
        return dimensaoSistema(context, "navigation_bar_width");
    }

    /** A system dimension in pixels, or 0 when the platform does not define it. */
    private static int dimensaoSistema(Context context, String nome) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(nome, "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * How long ago the given moment was, in Portuguese: "agora", "há 5 min", "há 3 h", "ontem",
     * "há 4 dias"; a week or more ago (or in the future by more than a minute) gives the date
     * "dd/MM/yyyy".
     */
    public static String ConvertTimeStampintoAgo(long timeStamp) {
        long diferenca = System.currentTimeMillis() - timeStamp;
        long minuto = 60 * 1000L;
        long hora = 60 * minuto;
        long dia = 24 * hora;

        if (diferenca < -minuto || diferenca >= 7 * dia) {
            return new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR")).format(new Date(timeStamp));
        } else if (diferenca < minuto) {
            return "agora";
        } else if (diferenca < hora) {
            return "há " + (diferenca / minuto) + " min";
        } else if (diferenca < dia) {
            return "há " + (diferenca / hora) + " h";
        } else if (diferenca < 2 * dia) {
            return "ontem";
        } else {
            return "há " + (diferenca / dia) + " dias";
        }
    }

    /**
     * Puts the digits into the mask, where each '#' takes the next digit and any other character
     * is copied. It stops when the digits run out (no trailing separator) or the mask ends (extra
     * digits are dropped). Example: mask("(##) #####-####", "1198") gives "(11) 98".
     */
    public static String mask(String mask, String digits) {
        StringBuilder resultado = new StringBuilder();
        int i = 0;
        for (char m : mask.toCharArray()) {
            if (i >= digits.length()) {
                break;
            }
            if (m == '#') {
                resultado.append(digits.charAt(i));
                i++;
            } else {
                resultado.append(m);
            }
        }
        return resultado.toString();
    }

    /** Keeps only the digits, the characters a mask's '#' stands for. */
    public static String unmask(String s) {
        return s.replaceAll("[^0-9]", "");
    }
}
