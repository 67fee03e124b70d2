/*
 * Robolectric tests for the commissions screen (Commission) with its three tabs, for the day's
 * cash register (Caixa), and for the menu entries that reach them and the reports screen. Each
 * test starts a fresh StubServer, logs in as a professional or the manager, and usually reaches a
 * screen through doMenu so the menu's choice of entries is checked too. Screens are read by
 * collecting the texts of every visible view, in tree order, into one string joined by " | ". That
 * string is compared whole, so the order and visibility of views are part of each check. Dates are
 * built with dia() relative to today, matching the dd/MM/yyyy form the screens show.
 */
package com.startapp.belezaapp;

import static com.startapp.belezaapp.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.startapp.belezaapp.adapters.CaixaAdapter;
import com.startapp.belezaapp.fragments.TabComissao;
import com.startapp.belezaapp.fragments.TabComissaoComanda;
import com.startapp.belezaapp.fragments.TabVales;
import com.vlonjatg.progressactivity.ProgressLinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Jobs 49, 63, 75: commissions/advances/comandas of a period, the day's cash register, the reports screen. */
@RunWith(RobolectricTestRunner.class)
public class ComissoesCaixaTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
    }

    /** Opens the entry of the main menu and returns the intent it starts (null when the menu has no such entry). */
    private static Intent doMenu(String entrada) {
        // A new menu is built on each call, so the entries follow the session currently logged in.
        MenuPrincipal menu = Robolectric.buildActivity(MenuPrincipal.class).setup().get();
        ListView opcoes = menu.findViewById(R.id.lvMenuPrincipal);
        idleUntil(() -> opcoes.getAdapter() != null && opcoes.getAdapter().getCount() > 0);
        for (int i = 0; i < opcoes.getAdapter().getCount(); i++) {
            // Every matching entry is clicked; getNextStartedActivity then returns the first
            // intent started, or null when none matched.
            if (opcoes.getAdapter().getItem(i).equals(entrada)) opcoes.performItemClick(null, i, i);
        }
        return shadowOf(menu).getNextStartedActivity();
    }

    /** The texts on show in a tab of Commission, once it has loaded. */
    private static String aba(Commission tela, Class<? extends Fragment> tipo) {
        ProgressLinearLayout[] aba = new ProgressLinearLayout[1];
        idleUntil(() -> {
            for (Fragment f : tela.getSupportFragmentManager().getFragments()) {
                // Fragments being removed, or without a view, are skipped so that a tab replaced
                // after a new search is not read.
                if (tipo.isInstance(f) && f.isAdded() && !f.isRemoving() && f.getView() != null) {
                    aba[0] = f.getView().findViewById(R.id.progressActivity_comissoes);
                }
            }
            // The progress layout leaves its loading state once the tab's data is shown, so the
            // texts are read only after that.
            return aba[0] != null && !aba[0].isLoading();
        });
        return textos(aba[0]);
    }

    /** The texts of the visible views under raiz, lists laid out first, joined by " | ". */
    private static String textos(View raiz) {
        List<String> textos = new ArrayList<>();
        junta(raiz, textos);
        return String.join(" | ", textos);
    }

    private static void junta(View v, List<String> textos) {
        // An invisible view is skipped with its whole subtree, so the placeholders of hidden
        // states are not read.
        if (v.getVisibility() != View.VISIBLE) return;
        // Rows of a RecyclerView exist only after layout, so each list is measured and laid out at
        // 1080 by 5000 before its children are walked.
        if (v instanceof RecyclerView) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1080, 5000);
        }
        // Any TextView subclass, such as a Button or an EditText, adds its text, before any
        // children are visited.
        if (v instanceof TextView) textos.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) junta(((ViewGroup) v).getChildAt(i), textos);
        }
    }

    @Test
    public void profissionalVeSuasComissoesNoPeriodoEscolhido() throws Exception {
        TestSupport.login("rafael@bellavista.test", "prof123", "1");
        Intent aberta = doMenu("Comissões");
        assertEquals(Commission.class.getName(), aberta.getComponent().getClassName());
        Commission tela = Robolectric.buildActivity(Commission.class, aberta).setup().get();
        // The icon for changing the professional is hidden for a professional, so only the manager
        // can switch.
        assertFalse(((Toolbar) tela.findViewById(R.id.tbComissoes)).getMenu().findItem(R.id.icAltProf).isVisible());

        // the last 7 days: no comanda of his was closed, one advance was paid
        assertTrue(aba(tela, TabComissao.class).startsWith("Nenhuma comissão"));
        assertEquals("Adiantamento quinzenal | Data: " + dia(-3) + " | Valor do item: R$ 100,00", aba(tela, TabVales.class));

        // from 35 days ago: the colouring of comanda 4 (R$ 150,00 at 35%)
        tela.findViewById(R.id.selDataIni).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar inicio = Calendar.getInstance();
        inicio.add(Calendar.DAY_OF_MONTH, -35);
        // Calendar months start at 0, which is the same convention updateDate uses, so the fields
        // are passed unchanged.
        picker.updateDate(inicio.get(Calendar.YEAR), inicio.get(Calendar.MONTH), inicio.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The label is compared with dia(-35) to be sure the choice was applied before searching.
        idleUntil(() -> ((TextView) tela.findViewById(R.id.selDataIni)).getText().toString().equals(dia(-35)));
        tela.findViewById(R.id.btnPesquisarComissoes).performClick();

        // The commission is 35% of R$ 150,00: 150 × 0,35 = 52,50, which is also the value shown
        // for comanda 4 in the third tab.
        assertEquals("Coloração | Ana Souza | Data: " + dia(-30) + " | Valor do item: R$ 150,00 | Porcentagem: 35% | "
                + "Valor da comissão: R$ 52,50", aba(tela, TabComissao.class));
        assertTrue(aba(tela, TabVales.class).contains("Vale transporte"));
        ((androidx.viewpager.widget.ViewPager) tela.findViewById(R.id.container)).setCurrentItem(2);
        // Switching the pager to page 2 makes it create that page's fragment, whose view aba then
        // looks for.
        assertEquals("Comanda 4 - Ana Souza | Data: " + dia(-30) + " | Valor do item: R$ 52,50", aba(tela, TabComissaoComanda.class));
    }

    @Test
    public void gestorTrocaOProfissional() throws Exception {
        TestSupport.login("gestor@bellavista.test", "gestor123", "1");
        Commission tela = Robolectric.buildActivity(Commission.class).setup().get();
        // The manager sees no advances at first, so the later advances show that switching the
        // professional reloaded the tab.
        assertTrue(aba(tela, TabVales.class).startsWith("Nenhum vale"));

        // the professionals' list comes in the background: the icon opens it once it is there
        idleUntil(() -> {
            shadowOf(tela).clickMenuItem(R.id.icAltProf);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        TestSupport.escolheNoDialogo(2);
        // The label shows the short name of the chosen professional.
        assertEquals("Rafa", ((TextView) tela.findViewById(R.id.txtNomeProfissional)).getText().toString());
        assertTrue(aba(tela, TabVales.class).startsWith("Adiantamento quinzenal"));
    }

    @Test
    public void caixaDoDiaExcluiUmaMovimentacao() throws Exception {
        TestSupport.login("gestor@bellavista.test", "gestor123", "1");
        Intent aberta = doMenu("Caixa");
        Caixa tela = Robolectric.buildActivity(Caixa.class, aberta).setup().get();
        RecyclerView lista = tela.findViewById(R.id.rv_caixa);
        idleUntil(() -> lista.getAdapter() != null);
        // Entradas 200,00 + 39,90 = 239,90, Saídas 35,50, and the balance 239,90 − 35,50 = 204,40;
        // the header is read through the date label's parent.
        assertEquals("Caixa do dia " + dia(0) + " | Entradas: R$ 239,90 | Saídas: R$ 35,50 | Saldo: R$ 204,40",
                textos((View) tela.findViewById(R.id.txtDataCaixa).getParent()));
        assertEquals("Troco inicial | R$ 200,00 | Dinheiro | Venda avulsa - Condicionador 500ml | R$ 39,90 | Cartão de Débito | "
                + "Compra de café e água | R$ 35,50 | Dinheiro", textos(lista));

        // Position 2 is the single outflow, so deleting it should leave Saídas at 0,00 and the
        // balance equal to the inflows.
        lista.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.icon_delete_mov_caixa).performClick();
        sim();
        assertEquals("Movimentação excluída.", TestSupport.toast());
        idleUntil(() -> ((TextView) tela.findViewById(R.id.txtCaixaSaidas)).getText().toString().equals("Saídas: R$ 0,00"));
        assertEquals("Saldo: R$ 239,90", ((TextView) tela.findViewById(R.id.txtCaixaSaldo)).getText().toString());
        assertEquals(2, lista.getAdapter().getItemCount());
        // The query passes the description as a parameter, and an empty result shows the row is
        // gone from the server.
        assertTrue(server.query("SELECT * FROM CaixaMovimentacao WHERE FCM_Descricao = ?", "Compra de café e água").isEmpty());
    }

    @Test
    public void movimentacaoJaExcluidaFicaNaLista() throws Exception {
        TestSupport.login("gestor@bellavista.test", "gestor123", "1");
        Caixa tela = Robolectric.buildActivity(Caixa.class).setup().get();
        RecyclerView lista = tela.findViewById(R.id.rv_caixa);
        idleUntil(() -> lista.getAdapter() != null);
        // The texts are read only to lay out the list, so that the view holder at position 0
        // exists later.
        textos(lista);
        // removed meanwhile from another device
        Funcoes funcoes = new Funcoes(tela);
        // The same removal request the delete icon sends is made here with the logged user's id,
        // so the row disappears from the server but not from the list.
        funcoes.restGet(Utils.HOST_URL_SSL + "/Service.php?metodo=removeFinanceiroCaixaMovimentacao&id="
                + funcoes.RecuperaPreferencias("id") + "&fcmcodigo=" + ((CaixaAdapter) lista.getAdapter()).getItem(0).getCodigo());

        lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.icon_delete_mov_caixa).performClick();
        sim();
        // When the server no longer has the movement, a toast is shown and the list keeps all 3
        // rows.
        assertEquals("Movimentação não encontrada.", TestSupport.toast());
        assertEquals(3, lista.getAdapter().getItemCount());
    }

    @Test
    public void relatoriosSoNoMenuDoGestor() throws Exception {
        TestSupport.login("rafael@bellavista.test", "prof123", "1");
        // A professional's menu has no reports entry, so doMenu returns null.
        assertEquals(null, doMenu("Relatórios"));

        TestSupport.login("gestor@bellavista.test", "gestor123", "1");
        Intent aberta = doMenu("Relatórios");
        assertEquals(Relatorios.class.getName(), aberta.getComponent().getClassName());
        // The screen only has to start up without throwing; nothing on it is checked.
        Robolectric.buildActivity(Relatorios.class, aberta).setup();
    }

    private static void sim() {
        // The confirmation may open after a background step, so this version waits for a
        // MaterialDialog before pressing its positive button.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
    }

    private static String dia(int dias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dias);
        // Uses the default locale and time zone, like the screens, so the strings match the dates
        // they show.
        return new java.text.SimpleDateFormat("dd/MM/yyyy").format(c.getTime());
    }
}
