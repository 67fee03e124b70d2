package com.startapp.belezaapp;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.facebook.login.LoginManager;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers shared by the screens: preferences, REST calls, dialogs, the navigation drawer,
 * notifications and sharing. Instances are built in field initialisers (before the Activity has a
 * base context) and on worker threads, so the constructors only keep their arguments and every
 * method uses the context when it is called.
 */
public class Funcoes {

    public static final String PREFS_PRIVATE = "PREFS_PRIVATE";

    /** Pref holding the user's menu entries as the JSON array of buscaMenu (Men_Codigo, Men_Descricao). */
    private static final String PREF_MENUS = "menus";
    private static final String CANAL_LEMBRETES = "lembretes";
    private static final long ITEM_SAIR = 1000;

    /** One client for the whole app, trusting only the app's own certificate (CustomTrust). */
    private static OkHttpClient clienteHttp;

    private Context context;
    private Activity activity;

    public Funcoes(Context context) {
        this.context = context;
    }

    public Funcoes(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /** The screen this instance works for: the Activity given, else the context (an Activity then). */
    private Activity atividade() {
        return activity != null ? activity : (Activity) context;
    }

    // ---------------------------------------------------------------- preferences

    /** The saved value, or "" when the key was never saved. */
    public String RecuperaPreferencias(String chave) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE);
        return sharedPreferences.getString(chave, "");
    }

    public void GravaPreferencias(String chave, String valor) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE).edit();
        editor.putString(chave, valor);
        editor.commit();
    }

    public void GravaPreferenciasBool(String chave, boolean valor) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE).edit();
        editor.putBoolean(chave, valor);
        editor.commit();
    }

    /**
     * Saves a login's session, as Estabelecimentos does after its own login. An empty image is
     * saved as "http://about:blank".
     */
    public void GravaPreferenciasLogin(
            String paramUsuario,
            String paramId,
            String paramImagem,
            String paramPesCodigo,
            String paramPesCodigoEmpresa,
            String paramUsuNome,
            String paramImagemCliente,
            String paramEmpresa,
            String paramCodigo,
            String paramUsuarioSenha,
            String paramTipoPerfil,
            String paramGestor,
            String paramWizard,
            String paramOrigemLogin,
            String paramFacebookToken,
            String paramUsuarioFacebookId,
            String paramCardId,
            String paramCodigoRecebedor,
            String paramTaxaRecebedor
    ) {
        SharedPreferences.Editor editorPreferences = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE).edit();
        if (paramImagem == null || paramImagem.equals("")) {
            paramImagem = "http://about:blank";
        }

        if (paramImagemCliente == null || paramImagemCliente.equals("")) {
            paramImagemCliente = "http://about:blank";
        }

        editorPreferences.putString("usuario", paramUsuario);
        editorPreferences.putString("ususenha", paramUsuarioSenha);
        editorPreferences.putString("id", paramId);
        editorPreferences.putString("imagem", paramImagem);
        editorPreferences.putString("pescodigo", paramPesCodigo);
        editorPreferences.putString("pescodigoempresa", paramPesCodigoEmpresa);
        editorPreferences.putString("usunome", paramUsuNome);
        editorPreferences.putString("imagemCliente", paramImagemCliente);
        editorPreferences.putString("empresa", paramEmpresa);
        editorPreferences.putString("usucodigo", paramCodigo);
        editorPreferences.putString("tipoperfil", paramTipoPerfil);
        editorPreferences.putString("gestor", paramGestor);
        editorPreferences.putString("wizard", paramWizard);
        editorPreferences.putString("isFacebook", paramOrigemLogin);
        editorPreferences.putString("facebookid", paramFacebookToken);
        editorPreferences.putString("usufacebookid", paramUsuarioFacebookId);
        editorPreferences.putString("cardid", paramCardId);
        editorPreferences.putString("recebedor", paramCodigoRecebedor);
        editorPreferences.putString("txrecebedor", paramTaxaRecebedor);
        editorPreferences.apply();
    }

    /**
     * Logs out on this device: clears the preferences (the device token stays, it belongs to the
     * device), closes the Facebook session and restarts the app at its launcher, which finds no
     * "id" and shows the intro.
     */
    public void limpaDicionarioLogout() {
        String tokenGCM = RecuperaPreferencias("tokenGCM");
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_PRIVATE, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.putString("tokenGCM", tokenGCM);
        editor.commit();

        LoginManager.getInstance().logOut();
        recarregaTela();
    }

    // ---------------------------------------------------------------- network

    public boolean verificaConexao() {
        ConnectivityManager conectivtyManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return conectivtyManager.getActiveNetworkInfo() != null
                && conectivtyManager.getActiveNetworkInfo().isAvailable()
                && conectivtyManager.getActiveNetworkInfo().isConnected();
    }

    /** GET; the response body, whatever its status, or "" when the request fails. Worker threads only. */
    public String restGet(String url) {
        try {
            return executa(new Request.Builder().url(url).build());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** POST of a form body ("a=1&b=2"); the response body, or "" when the request fails. Worker threads only. */
    public String restPost(String url, String corpo) {
        try {
            RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), corpo);
            return executa(new Request.Builder().url(url).post(body).build());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "";
        }
    }

    private String executa(Request request) {
        try (Response response = clienteHttp().newCall(request).execute()) {
            ResponseBody body = response.body();
            return body != null ? body.string() : "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    private OkHttpClient clienteHttp() {
        synchronized (Funcoes.class) {
            if (clienteHttp == null) {
                clienteHttp = new CustomTrust(context.getApplicationContext(), false).getClient();
            }
            return clienteHttp;
        }
    }

    /** Lower-case hex MD5 of the UTF-8 text, as the server stores passwords. */
    public String MD5(String texto) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(texto.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // ---------------------------------------------------------------- screens and dialogs

    public int getStatusBarHeight() {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /** Sets the result (with the extras, when given) and closes the screen. */
    public void finishWithResult(Activity activity, int resultCode, Bundle extras) {
        Intent data = new Intent();
        if (extras != null) {
            data.putExtras(extras);
        }
        activity.setResult(resultCode, data);
        activity.finish();
    }

    /** Offers the system's location settings when location is off. */
    public void showSettingsAlert() {
        UtilKt.showAlertYesNo(context,
                context.getString(R.string.funcoes_localizacao_titulo),
                context.getString(R.string.funcoes_localizacao_mensagem),
                context.getString(R.string.funcoes_configuracoes),
                context.getString(R.string.btn_cancelar),
                false,
                dialog -> {
                    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    dialog.dismiss();
                    return null;
                },
                dialog -> {
                    dialog.dismiss();
                    return null;
                }).show();
    }

    /** Back on the establishment picker: asks before leaving it without choosing one. */
    public void mostraDialogo() {
        UtilKt.showAlertYesNo(context,
                context.getString(R.string.funcoes_sair_estabelecimentos_titulo),
                context.getString(R.string.funcoes_sair_estabelecimentos_mensagem),
                context.getString(R.string.btn_sim),
                context.getString(R.string.btn_nao),
                false,
                dialog -> {
                    dialog.dismiss();
                    atividade().finish();
                    return null;
                },
                dialog -> {
                    dialog.dismiss();
                    return null;
                }).show();
    }

    /**
     * Starts the app again at its launcher (the splash screen) on a new task: it authenticates the
     * saved session, fetches that session's menu and opens the main menu, or the intro when there
     * is no session.
     */
    public void recarregaTela() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    // ---------------------------------------------------------------- navigation drawer

    /**
     * The screen a menu entry opens (Men_Codigo of buscaMenu, e.g. "15" Perfil in the stub backend's
     * table Menu), or null while the app has none for it; such entries are left out of the menu.
     */
    public static Class<?> telaDoMenu(String codigo) {
        switch (codigo) {
            case "1":
                return Agenda.class;
            case "5":
                return Comandas.class;
            case "4":
                return Cliente.class;
            case "7":
                return Servicos.class;
            case "8":
                return Profissionais.class;
            case "19":
                return Solicitacoes.class;
            case "20":
                return Jornada.class;
            case "11":
                return Pacotes.class;
            case "12":
                return Rewards.class;
            case "6":
                return Caixa.class;
            case "9":
                return Commission.class;
            case "23":
                return Relatorios.class;
            case "13":
                return Timeline.class;
            case "18":
                return Noticias.class;
            case "24":
                return Parcerias.class;
            case "2":
                return MenuSelecao.class;
            case "3":
                return MinhaAgenda.class;
            case "10":
                return Cupom.class;
            case "14":
                return Historico.class;
            case "15":
                return PerfilGeral.class;
            case "16":
                return MapaTodos.class;
            case "17":
                return IndiqueSalao.class;
            case "21":
                return DivulgacaoActivity.class;
            case "22":
                return Ajuda.class;
            default:
                return null;
        }
    }

    /**
     * The navigation drawer on the toolbar: a header with the user's establishments (choosing
     * another one logs in to it), the user's menu entries and "Sair". The entries are the saved
     * ones; a screen started with the "Menus" extra saves its list first.
     */
    public Drawer CriaNavigationDrawer(final Activity activity, Toolbar toolbar) {
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() == null) {
            ((AppCompatActivity) activity).setSupportActionBar(toolbar);
            // The screens show their own title view in the toolbar.
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        List<IDrawerItem> itens = new ArrayList<>();
        long selecionado = -1;
        ArrayList<ListaMenu> menus = recuperaMenus(activity);
        for (int i = 0; i < menus.size(); i++) {
            Class<?> tela = telaDoMenu(menus.get(i).getId());
            if (tela != null) {
                itens.add(new PrimaryDrawerItem()
                        .withIdentifier(i)
                        .withName(menus.get(i).getDescricao())
                        .withTag(tela));
                if (tela.isInstance(activity)) {
                    selecionado = i;
                }
            }
        }
        itens.add(new DividerDrawerItem());
        itens.add(new PrimaryDrawerItem()
                .withIdentifier(ITEM_SAIR)
                .withName(R.string.funcoes_sair)
                .withSelectable(false));

        Drawer drawer = new DrawerBuilder()
                .withActivity(activity)
                .withToolbar(toolbar)
                .withActionBarDrawerToggle(true)
                .withAccountHeader(criaCabecalho(activity))
                .addDrawerItems(itens.toArray(new IDrawerItem[0]))
                .withSelectedItemByPosition(-1)
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {
                    if (drawerItem.getTag() instanceof Class) {
                        Class<?> tela = (Class<?>) drawerItem.getTag();
                        if (!tela.isInstance(activity)) {
                            activity.startActivity(new Intent(activity, tela));
                        }
                    } else if (drawerItem.getIdentifier() == ITEM_SAIR) {
                        new ProcessoLogout(activity).execute();
                    }
                    // false closes the drawer
                    return false;
                })
                .build();
        if (selecionado >= 0) {
            drawer.setSelection(selecionado, false);
        }
        return drawer;
    }

    /**
     * The establishments saved at login (codigoSalaoSet, nomeSalaoSet, imagemSalaoSet), the
     * current one active; just the current one when none were saved.
     */
    private AccountHeader criaCabecalho(final Activity activity) {
        final List<String> codigos = listaPreferencia("codigoSalaoSet");
        List<String> nomes = listaPreferencia("nomeSalaoSet");
        List<String> imagens = listaPreferencia("imagemSalaoSet");
        if (codigos.isEmpty()) {
            codigos.add(RecuperaPreferencias("pescodigoempresa"));
            nomes = Arrays.asList(RecuperaPreferencias("empresa"));
            imagens = Arrays.asList(RecuperaPreferencias("imagem"));
        }

        String atual = RecuperaPreferencias("pescodigoempresa");
        IProfile perfilAtual = null;
        List<IProfile> perfis = new ArrayList<>();
        for (int i = 0; i < codigos.size(); i++) {
            ProfileDrawerItem perfil = new ProfileDrawerItem()
                    .withIdentifier(i)
                    .withName(i < nomes.size() ? nomes.get(i) : "")
                    .withEmail(RecuperaPreferencias("usunome"));
            if (i < imagens.size() && !imagens.get(i).equals("")) {
                perfil.withIcon(imagens.get(i));
            }
            perfis.add(perfil);
            if (codigos.get(i).equals(atual)) {
                perfilAtual = perfil;
            }
        }

        AccountHeader cabecalho = new AccountHeaderBuilder()
                .withActivity(activity)
                .withHeaderBackground(R.color.primary_color)
                .withSelectionListEnabledForSingleProfile(false)
                .addProfiles(perfis.toArray(new IProfile[0]))
                .withOnAccountHeaderListener((view, profile, current) -> {
                    if (!current) {
                        trocaEstabelecimento(activity, codigos.get((int) profile.getIdentifier()));
                    } else if (RecuperaPreferencias("tipoperfil").equals("1")) {
                        // a client is a contact of the current establishment: its details with the review form
                        activity.startActivity(new Intent(activity, MaisDetalhes.class).putExtra("isContato", true)
                                .putExtra("codigo", atual).putExtra("nome", RecuperaPreferencias("empresa"))
                                .putExtra("imagem", RecuperaPreferencias("imagem")));
                    }
                    return false;
                })
                .build();
        if (perfilAtual != null) {
            cabecalho.setActiveProfile(perfilAtual);
        }
        return cabecalho;
    }

    /** Logs in to another establishment with the saved credentials (AlternarUsuario reloads on success). */
    private void trocaEstabelecimento(Activity activity, String codigoEmpresa) {
        String usuario = RecuperaPreferencias("usuario");
        if (!usuario.equals("")) {
            new AlternarUsuario.ProcessoLoginEmail(activity)
                    .execute(usuario, RecuperaPreferencias("ususenha"), codigoEmpresa);
        } else {
            new AlternarUsuario.ProcessoLoginFacebook(activity)
                    .execute(RecuperaPreferencias("facebookid"), codigoEmpresa);
        }
    }

    /** A list saved as ArrayList.toString(), "[a, b]"; empty when nothing was saved. */
    private List<String> listaPreferencia(String chave) {
        String valor = RecuperaPreferencias(chave);
        List<String> lista = new ArrayList<>();
        if (valor.length() > 2) {
            lista.addAll(Arrays.asList(valor.substring(1, valor.length() - 1).split(", ", -1)));
        }
        return lista;
    }

    /** Saves the activity's "Menus" extra when it has one, then reads the saved entries. */
    @SuppressWarnings("unchecked")
    private ArrayList<ListaMenu> recuperaMenus(Activity activity) {
        Serializable extra = activity.getIntent().getSerializableExtra("Menus");
        try {
            if (extra != null) {
                JSONArray salvar = new JSONArray();
                for (ListaMenu menu : (ArrayList<ListaMenu>) extra) {
                    JSONObject item = new JSONObject();
                    item.put("Men_Codigo", menu.getId());
                    item.put("Men_Descricao", menu.getDescricao());
                    salvar.put(item);
                }
                GravaPreferencias(PREF_MENUS, salvar.toString());
            }

            ArrayList<ListaMenu> menus = new ArrayList<>();
            String salvos = RecuperaPreferencias(PREF_MENUS);
            if (!salvos.equals("")) {
                JSONArray lista = new JSONArray(salvos);
                for (int i = 0; i < lista.length(); i++) {
                    ListaMenu menu = new ListaMenu();
                    menu.setId(lista.getJSONObject(i).getString("Men_Codigo"));
                    menu.setDescricao(lista.getJSONObject(i).getString("Men_Descricao"));
                    menus.add(menu);
                }
            }
            return menus;
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    // ---------------------------------------------------------------- notifications and sharing

    /**
     * Shows a notification that opens contentIntent. id (an integer string) and tipo identify it,
     * so a new one with the same pair replaces it.
     */
    public void sendNotification(String titulo, String mensagem, String id, int tipo, Intent contentIntent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CANAL_LEMBRETES,
                    context.getString(R.string.funcoes_canal_lembretes), NotificationManager.IMPORTANCE_DEFAULT));
        }

        int codigo = Integer.parseInt(id);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, codigo, contentIntent, flags);

        Notification notificacao = new NotificationCompat.Builder(context, CANAL_LEMBRETES)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(titulo)
                .setContentText(mensagem)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(mensagem))
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
        notificationManager.notify(String.valueOf(tipo), codigo, notificacao);
    }

    /** Saves the bitmap as a PNG in the app's pictures folder; a content URI other apps can read. */
    public Uri getLocalBitmapUri(Bitmap bitmap) {
        return salvaImagem(bitmap, context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }

    /** Saves the bitmap as a PNG in the app's cache; a content URI other apps can read. */
    public Uri saveImageExternal2(Bitmap bitmap) {
        return salvaImagem(bitmap, new File(context.getCacheDir(), "images"));
    }

    /** The URI comes from provider.AppFileProvider, authority "<package>.provider". */
    private Uri salvaImagem(Bitmap bitmap, File pasta) {
        pasta.mkdirs();
        File arquivo = new File(pasta, "share_image_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, saida);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", arquivo);
    }
}
