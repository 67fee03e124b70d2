/*
 * Robolectric tests for comandas: the list of open ones, one comanda's screen with its items,
 * commissions and closing, and the screen that adds a product or a service to comanda 5. setUp
 * switches the default locale to pt-BR, starts a fresh StubServer, and logs in as the manager;
 * tearDown puts the saved locale back. Screens show money with a comma while the database stores
 * it with a dot, so the tests check both forms. A test makes a choice in a dialog through
 * TestSupport and waits for a toast before reading the rows written on the server.
 */
package com.startapp.belezaapp;

import static com.startapp.belezaapp.TestSupport.clicaItem;
import static com.startapp.belezaapp.TestSupport.escolheNoDialogo;
import static com.startapp.belezaapp.TestSupport.idleUntil;
import static com.startapp.belezaapp.TestSupport.procura;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.startapp.belezaapp.fragments.TabNovoItemProduto;
import com.startapp.belezaapp.fragments.TabNovoItemServico;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Comandas: the open ones (Comandas), one comanda (FinalizarComandaActivity) and its new items (NovoItemComanda). */
@RunWith(RobolectricTestRunner.class)
public class ComandaTest {

    private StubServer server;
    /**
     * Captured when the test instance is created, before setUp changes it, so tearDown can restore
     * the JVM-wide default for the other test classes.
     */
    private final Locale antes = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        // the product tab formats values with the device's locale, as on a Brazilian phone
        Locale.setDefault(new Locale("pt", "BR"));
        server = TestSupport.backend();
        TestSupport.login("gestor@bellavista.test", "gestor123", "1");
    }

    @After
    public void tearDown() {
        Locale.setDefault(antes);
    }

    private String valor(String sql) throws Exception {
        // The first column of the first row; several columns are joined with || in SQL so that one
        // string compares them all, and an empty result throws at get(0).
        return server.query(sql).get(0).values().iterator().next();
    }

    private static void aguardaToast(String texto) {
        idleUntil(() -> texto.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void sim() {
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
    }

    /** Waits for the list to hold n rows. */
    private static RecyclerView lista(Activity tela, int id, int n) {
        RecyclerView lista = tela.findViewById(id);
        // The same wait also serves for a filtered list, since the count is checked again each
        // time the condition is evaluated, until the filter has run.
        idleUntil(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == n);
        return lista;
    }

    /** Comanda 5 (Carla Dias, service + product) or another one, as the comandas list opens it. */
    private static FinalizarComandaActivity comanda(String codigo) {
        // Every extra except codigo is fixed, so opening comanda 10 still passes the client and
        // value of comanda 5; the tests that use 10 only check the empty list.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), FinalizarComandaActivity.class).putExtra("codigo", codigo)
                .putExtra("nome", "Carla Dias").putExtra("data", "").putExtra("obs", "").putExtra("cartao", "21")
                .putExtra("valor", "125,90").putExtra("codcliente", "22").putExtra("pagonline", false);
        return Robolectric.buildActivity(FinalizarComandaActivity.class, it).setup().get();
    }

    /** The new-item screen of comanda 5 and its tab of the class, once its lists are loaded. */
    private static View aba(NovoItemComanda tela, Class<? extends Fragment> tipo, int campo) {
        // The array gives the lambda somewhere to store the view, because a lambda cannot assign a
        // local variable.
        View[] aba = new View[1];
        idleUntil(() -> {
            for (Fragment f : tela.getSupportFragmentManager().getFragments()) {
                if (tipo.isInstance(f) && f.getView() != null) aba[0] = f.getView();
            }
            // An enabled field is taken as the sign that the tab's lists have arrived from the
            // server; the scan repeats because fragments can be attached only after the first
            // checks.
            return aba[0] != null && aba[0].findViewById(campo).isEnabled();
        });
        return aba[0];
    }

    private static NovoItemComanda novoItem() {
        return Robolectric.buildActivity(NovoItemComanda.class,
                new Intent(RuntimeEnvironment.getApplication(), NovoItemComanda.class).putExtra("comCodigo", "5")).setup().get();
    }

    @Test
    public void listaDeComandasBuscaMostraItensEAbreAComanda() {
        Comandas tela = Robolectric.buildActivity(Comandas.class).setup().get();
        RecyclerView lista = lista(tela, R.id.rvComandas, 5);
        // A RecyclerView creates no row views until it is measured and laid out, so it is given a
        // 1080 by 5000 size here before asking for the first view holder.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 5000);
        lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgFotoComanda).performClick();
        Intent anexo = shadowOf(tela).getNextStartedActivity();
        assertEquals(Anexo.class.getName(), anexo.getComponent().getClassName());
        assertEquals("Ana Souza", anexo.getStringExtra("nome"));

        ((EditText) tela.findViewById(R.id.edtBuscaComanda)).setText("carla");
        // Typing lowercase "carla" narrows the 5 comandas to 1, so the search ignores case.
        clicaItem(lista(tela, R.id.rvComandas, 1), 0);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        // The items list is found by walking the dialog's window, since it lives in the dialog's
        // custom view.
        RecyclerView itens = procura(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        assertEquals(2, itens.getAdapter().getItemCount());
        sim();
        Intent aberta = shadowOf(tela).getNextStartedActivity();
        assertEquals(FinalizarComandaActivity.class.getName(), aberta.getComponent().getClassName());
        assertEquals("5", aberta.getStringExtra("codigo"));
        assertEquals("22", aberta.getStringExtra("codcliente"));
        assertEquals("125,90", aberta.getStringExtra("valor"));
    }

    @Test
    public void produtoAdicionadoComComissao() throws Exception {
        NovoItemComanda tela = novoItem();
        // produto_descricao stays disabled until products and professionals have loaded.
        View aba = aba(tela, TabNovoItemProduto.class, R.id.produto_descricao);
        aba.findViewById(R.id.produto_descricao).performClick();
        escolheNoDialogo(2);
        aba.findViewById(R.id.profissional_descricao).performClick();
        escolheNoDialogo(2);
        // One press of plus makes the quantity 2, so the total 91,80 is 2 × 45,90.
        aba.findViewById(R.id.quantidade_icon_plus).performClick();
        assertEquals("91,80", ((TextView) aba.findViewById(R.id.produto_valor_total)).getText().toString());

        aba.findViewById(R.id.btnSalvarNovoPro).performClick();
        aguardaToast("Produto adicionado à comanda.");
        assertTrue(tela.isFinishing());
        // The row is stored with a dot as the decimal separator whatever the device locale, and
        // its commission fields hold the chosen professional and 10.00.
        assertEquals("2 91.80 11 10.00", valor("SELECT CIt_Quantidade || ' ' || CIt_Valor || ' ' || Pes_Codigo_Comissao || ' ' || CIt_Comissao "
                + "FROM ComandaItens WHERE Com_Codigo = 5 AND Pro_Codigo = 1 AND CIt_Quantidade = 2"));
    }

    @Test
    public void precoAlteradoExigeASenhaDeDesconto() throws Exception {
        NovoItemComanda tela = novoItem();
        View aba = aba(tela, TabNovoItemProduto.class, R.id.produto_descricao);
        aba.findViewById(R.id.produto_descricao).performClick();
        escolheNoDialogo(2);
        ((EditText) aba.findViewById(R.id.valor_unit_text)).setText("4000");
        aba.findViewById(R.id.btnSalvarNovoPro).performClick();

        // The password field is fetched once; the dialog stays open after each failed attempt, so
        // the same field is reused.
        EditText senha = ShadowDialog.getLatestDialog().findViewById(R.id.edt_discount_password);
        sim();
        assertEquals(tela.getString(R.string.informe_senha_desconto), ShadowToast.getTextOfLatestToast());
        senha.setText("errada");
        sim();
        assertEquals(tela.getString(R.string.senha_desconto_invalida), ShadowToast.getTextOfLatestToast());
        senha.setText("desconto123");
        sim();
        aguardaToast("Produto adicionado à comanda.");
        // The discount is the list price less the typed price: 45,90 − 40,00 = 5,90.
        assertEquals("40.00 5.90", valor("SELECT CIt_Valor || ' ' || CIt_Desconto FROM ComandaItens WHERE Com_Codigo = 5 AND CIt_Codigo > 12"));
    }

    @Test
    public void precoApagadoPedeOValorEONovoSeFormata() {
        NovoItemComanda tela = novoItem();
        View aba = aba(tela, TabNovoItemProduto.class, R.id.produto_descricao);
        aba.findViewById(R.id.produto_descricao).performClick();
        escolheNoDialogo(2);
        EditText preco = aba.findViewById(R.id.valor_unit_text);
        // An empty price blocks the save with a toast, and nothing is sent to the server.
        preco.setText("");
        aba.findViewById(R.id.btnSalvarNovoPro).performClick();
        assertEquals(tela.getString(R.string.informe_valor), ShadowToast.getTextOfLatestToast());
        preco.setText("4000");
        // The typed digits are read as cents: "4000" shows as 40,00, and with quantity 1 the total
        // matches.
        assertEquals("40,00", preco.getText().toString());
        assertEquals("40,00", ((TextView) aba.findViewById(R.id.produto_valor_total)).getText().toString());
    }

    @Test
    public void abaDeServicoRecriadaNaoRepeteOsServicos() {
        NovoItemComanda tela = novoItem();
        aba(tela, TabNovoItemServico.class, R.id.servico_descricao);
        for (Fragment f : tela.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabNovoItemServico) {
                // Detaching and attaching again destroys and recreates the fragment's view while
                // the fragment object stays, which runs its view setup a second time.
                tela.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
                tela.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
            }
        }
        aba(tela, TabNovoItemServico.class, R.id.servico_descricao).findViewById(R.id.servico_descricao).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The service dialog must still list 4 services, so the second view setup has not added
        // the services again.
        assertEquals(4, procura(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class).getAdapter().getItemCount());
    }

    @Test
    public void servicoAdicionadoSoComQuemORealiza() throws Exception {
        NovoItemComanda tela = novoItem();
        View aba = aba(tela, TabNovoItemServico.class, R.id.servico_descricao);
        aba.findViewById(R.id.servico_descricao).performClick();
        // After the service is chosen the professional field stays disabled until the list of
        // professionals for it arrives.
        escolheNoDialogo(3);
        idleUntil(() -> aba.findViewById(R.id.profissional_txt).isEnabled());
        aba.findViewById(R.id.profissional_txt).performClick();
        escolheNoDialogo(2);
        // A professional who does not perform the chosen service is refused with a toast, and the
        // field can be opened again to choose another.
        aguardaToast("Rafael Lima não realiza o serviço Manicure.");
        aba.findViewById(R.id.profissional_txt).performClick();
        escolheNoDialogo(0);

        aba.findViewById(R.id.btnSalvarNovoSer).performClick();
        aguardaToast("Serviço adicionado à comanda.");
        assertTrue(tela.isFinishing());
        // The added service is stored as an Agendamento row linked to comanda 5, holding the
        // chosen professional and status 1.
        assertEquals("12 1", valor("SELECT Pes_Codigo_Profissional || ' ' || Age_Status FROM Agendamento WHERE Com_Codigo = 5 AND Ser_Codigo = 3"));
    }

    @Test
    public void itemRemovidoSoComMotivo() throws Exception {
        FinalizarComandaActivity tela = comanda("5");
        // The commission list is awaited as well, so the later wait for 1 commission row really
        // shows a reload.
        lista(tela, R.id.rvComissaoComanda, 2);
        clicaItem(lista(tela, R.id.rvComandaItens, 2), 1);
        // Confirming without a reason shows a toast but keeps the dialog open, so the same dialog
        // is filled in next.
        sim();
        assertEquals("Informe o motivo da remoção.", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtMotivoComanda)).setText("Lançado errado");
        sim();
        aguardaToast("Item removido da comanda.");
        lista(tela, R.id.rvComandaItens, 1);
        lista(tela, R.id.rvComissaoComanda, 1);
        // The total drops from 125,90 by the removed item's 45,90 to 80,00.
        assertEquals("Total: R$ 80,00", ((TextView) tela.findViewById(R.id.txtComandaTotal)).getText().toString());
        // The item is not deleted: its row stays with CIt_Ativo 0 and the reason typed in the
        // dialog.
        assertEquals("0 Lançado errado", valor("SELECT CIt_Ativo || ' ' || CIt_Motivo FROM ComandaItens WHERE CIt_Codigo = 7"));
    }

    @Test
    public void comandaFechadaComAFormaDePagamento() throws Exception {
        FinalizarComandaActivity vazia = comanda("10");
        lista(vazia, R.id.rvComandaItens, 0);
        vazia.findViewById(R.id.btnFinalizarComanda).performClick();
        // With no items, finishing is refused before any payment dialog opens.
        assertEquals("A comanda não tem itens.", ShadowToast.getTextOfLatestToast());

        FinalizarComandaActivity tela = comanda("5");
        lista(tela, R.id.rvComandaItens, 2);
        tela.findViewById(R.id.btnFinalizarComanda).performClick();
        // Option 3 of the payment-method dialog is chosen, and choosing it is enough to close the
        // comanda.
        escolheNoDialogo(3);
        aguardaToast("Comanda finalizada.");
        assertTrue(tela.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        // The join checks in one query that the comanda's status, its payment method and the
        // linked appointment's status all changed.
        assertEquals("F 4 2", valor("SELECT c.Com_Status || ' ' || c.FPa_Codigo || ' ' || a.Age_Status FROM Comanda c "
                + "JOIN Agendamento a ON a.Com_Codigo = c.Com_Codigo WHERE c.Com_Codigo = 5"));
        // Closing also writes a cash-register movement with the full value of the comanda.
        assertEquals("125.90", valor("SELECT FCM_Valor FROM CaixaMovimentacao WHERE Com_Codigo = 5"));
    }
}
