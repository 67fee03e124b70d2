package com.startapp.belezaapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Shared test helpers: the stub backend, waiting for the app's AsyncTasks, a logged-in seed user. */
public final class TestSupport {
    private TestSupport() {}

    /** The stub backend on the app's ports (started once per JVM), back to its seed data. */
    public static StubServer backend() throws Exception {
        StubServer server = StubServer.start(18080, 18443);
        server.reset();
        return server;
    }

    /**
     * Runs the main looper until the condition holds (the AsyncTasks talk to the backend on their own threads); its
     * clock moves on 20 ms a round, so frames (menus, animations) come as on a device.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long limite = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > limite) throw new AssertionError("condition not met within 15 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Logs in with a seed user (e-mail, plain password, establishment code) straight through the
     * backend and keeps the session in the prefs as the app's login does.
     */
    public static void login(String email, String senha, String empresa) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Funcoes funcoes = new Funcoes(context);
        JSONObject r = new JSONObject(funcoes.restGet(Utils.HOST_URL_SSL + "/Service.php?metodo=loginEmailEmpresa_v2&email="
                + email + "&senha=" + funcoes.MD5(senha) + "&pescodigoempresa=" + empresa)).getJSONArray("result").getJSONObject(0);
        if (!r.getString("erro").equals("0")) throw new AssertionError(r.getString("resultado"));
        funcoes.GravaPreferenciasLogin(email, r.getString("id"), r.getString("imagem"), r.getString("pesCodigo"),
                r.getString("pesCodigoEmpresa"), r.getString("usuNome"), r.getString("usuImagem"), r.getString("empresa"),
                r.getString("usuCodigo"), funcoes.MD5(senha), r.getString("tprCodigo"), r.getString("gestor"), r.getString("usuWizard"), "0", "", "",
                r.getString("cardId"), r.getString("codigoRecebedor"), r.getString("taxaRecebedor"));
        for (String pca : new String[]{"pcacodigo", "pcanome", "pcaemail", "pcacelular"}) funcoes.GravaPreferencias(pca, r.getString(pca));
        funcoes.GravaPreferencias("parametros", new JSONObject(funcoes.restGet(Utils.API_APP + "BuscaParametroPessoav2?api_key="
                + Utils.API_KEY + "&id=" + r.getString("id") + "&tipo=1")).getJSONArray("result").toString());
    }

    /** The next screen of the app the activity starts, once its tasks get there (system screens, e.g. permission requests, are skipped). */
    public static Intent proximaTela(Activity activity) {
        Intent[] proxima = new Intent[1];
        idleUntil(() -> (proxima[0] = shadowOf(activity).getNextStartedActivity()) != null && proxima[0].getComponent() != null);
        return proxima[0];
    }

    /** Lays the list out and clicks its row at the position. */
    public static void clicaItem(RecyclerView lista, int posicao) {
        estica(lista);
        lista.findViewHolderForAdapterPosition(posicao).itemView.performClick();
    }

    /** Lays out every list under raiz tall enough to hold all its rows. */
    private static void estica(View raiz) {
        if (raiz instanceof RecyclerView) {
            raiz.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            raiz.layout(0, 0, 1080, 5000);
        } else if (raiz instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) raiz).getChildCount(); i++) estica(((ViewGroup) raiz).getChildAt(i));
        }
    }

    /** The first view under raiz of the type, or null. */
    public static <T extends View> T procura(View raiz, Class<T> tipo) {
        if (tipo.isInstance(raiz)) return tipo.cast(raiz);
        if (raiz instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) raiz).getChildCount(); i++) {
                T achado = procura(((ViewGroup) raiz).getChildAt(i), tipo);
                if (achado != null) return achado;
            }
        }
        return null;
    }

    /** Clicks the view that shows the text (or its nearest ancestor that takes clicks); lists are laid out whole first. */
    public static void clicaTexto(View raiz, String texto) {
        estica(raiz);
        View view = comTexto(raiz, texto);
        if (view == null) throw new AssertionError("no view shows \"" + texto + "\"");
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    private static View comTexto(View raiz, String texto) {
        if (raiz instanceof TextView && texto.contentEquals(((TextView) raiz).getText())) return raiz;
        if (raiz instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) raiz).getChildCount(); i++) {
                View achado = comTexto(((ViewGroup) raiz).getChildAt(i), texto);
                if (achado != null) return achado;
            }
        }
        return null;
    }

    /** Waits for a list dialog (e.g. UtilKt.showAlertItensSingle) and picks its item at the position. */
    public static void escolheNoDialogo(int posicao) {
        RecyclerView[] lista = new RecyclerView[1];
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && (lista[0] = procura(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class)) != null);
        clicaItem(lista[0], posicao);
    }

    /** The text of the latest toast, once one is shown. */
    public static String toast() {
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Makes the activity's window visible as a device's window manager does (Robolectric leaves it "app-invisible"), so
     * what waits for a visible window, such as a drawable's animation, runs.
     */
    public static void janelaVisivel(Activity activity) {
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }
}
