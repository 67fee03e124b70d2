/*
 * Drives the package and rewards screens through Robolectric against the stub backend while logged
 * in as a client. Each test builds an activity and waits with idleUntil for server data to render.
 * It then taps rows, views or dialog buttons and checks the screen, toasts, started intents,
 * preferences and database rows read through server.query. The helpers at the bottom find views by
 * exact visible text, tap list rows and press the newest dialog's positive button.
 * compraPacoteComCartao and abrePacoteItens prepare the purchase screen for a chosen package.
 */
package com.startapp.belezaapp;

import static com.startapp.belezaapp.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.startapp.belezaapp.parcelables.PacoteDisponivelParcelable;
import com.startapp.belezaapp.parcelables.PacoteItemParcelable;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs 35-38: packages on sale and their items, the card on file, buying a package, redeeming points. */
@RunWith(RobolectricTestRunner.class)
public class PacotesRewardsTest {

    /**
     * Handle returned by TestSupport.backend(), used to read database rows after the screens have
     * written them.
     */
    private StubServer server;
    private Funcoes funcoes;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        // Logging in happens before any activity is built, so every screen in these tests opens
        // with this client's session.
        TestSupport.login("ana@cliente.test", "cliente123", "1");
        // Reads and writes the same preferences the activities use, such as 'cardid', 'recebedor'
        // and 'parametros'.
        funcoes = new Funcoes(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pacoteDisponivelAbreSeusItens() {
        Pacotes pacotes = Robolectric.buildActivity(Pacotes.class).setup().get();
        // clicaLinha waits for the row to render, so the tap only happens after the available
        // packages have arrived.
        clicaLinha(pacotes, "Pacote 4 Escovas");

        // The tap only starts PacoteItens; the next started intent carries the chosen package as a
        // parcelable, which then feeds a real PacoteItens.
        Intent intent = shadowOf(pacotes).getNextStartedActivity();
        PacoteDisponivelParcelable pacote = intent.getParcelableExtra("parcelable");
        assertEquals("1", pacote.getCodigo());
        assertEquals("R$ 200,00", pacote.getValor_total());

        PacoteItens itens = Robolectric.buildActivity(PacoteItens.class, intent).setup().get();
        // The item rows load after setup, so the wait comes before checking that the total label
        // matches the package's R$ 200,00.
        idleUntil(() -> texto(itens, "Serviço: Escova") != null);
        assertEquals("R$ 200,00", ((TextView) itens.findViewById(R.id.txtValorTotalPacote)).getText().toString());
    }

    @Test
    public void meuPacoteMostraSuasUtilizacoes() {
        Pacotes pacotes = Robolectric.buildActivity(Pacotes.class).setup().get();
        ((ViewPager) pacotes.findViewById(R.id.container)).setCurrentItem(1);
        // The second ViewPager page lists the client's own packages, and each row shows used
        // sessions out of the total, here 1 of 4.
        clicaLinha(pacotes, "1 de 4 sessões usadas");

        Intent intent = shadowOf(pacotes).getNextStartedActivity();
        assertEquals(PacoteDetalhes.class.getName(), intent.getComponent().getClassName());
        PacoteDetalhes detalhes = Robolectric.buildActivity(PacoteDetalhes.class, intent).setup().get();
        idleUntil(() -> texto(detalhes, "Serviço: Escova") != null);
        assertEquals("Pacote 4 Escovas", ((TextView) detalhes.findViewById(R.id.txtDetalhesPacoteDescricao)).getText().toString());
    }

    @Test
    public void cartaoCadastradoERemovido() throws Exception {
        PacoteItens itens = abrePacoteItens("1");
        itens.findViewById(R.id.layout_pagamento_online_pacote).performClick();
        // With no card on file, the payment area starts the card scanner for a result instead of
        // asking anything.
        Intent scan = shadowOf(itens).getNextStartedActivityForResult().intent;
        assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());

        CreditCard card = new CreditCard();
        card.cardNumber = "4111111111111111";
        card.cardholderName = "ANA SOUZA";
        card.cvv = "123";
        card.expiryMonth = 12;
        card.expiryYear = 2099;
        // The scanner's reply is simulated by handing back a CreditCard under
        // CardIOActivity.EXTRA_SCAN_RESULT.
        shadowOf(itens).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, card));
        TextView cartao = itens.findViewById(R.id.txtCartaoCreditoPacote);
        // Once registration finishes, the label shows the first six and last four digits with the
        // middle masked.
        idleUntil(() -> cartao.getText().toString().equals("411111******1111"));
        // The id kept in the 'cardid' preference must be the one saved on user 5's Usu_Cartao
        // column.
        String cardId = funcoes.RecuperaPreferencias("cardid");
        assertEquals(cardId, server.query("SELECT Usu_Cartao FROM Usuario WHERE Usu_Codigo = 5").get(0).get("Usu_Cartao"));

        // With a card on file, the same tap asks for confirmation. The positive answer clears the
        // card from the label, the preference and the user row.
        itens.findViewById(R.id.layout_pagamento_online_pacote).performClick();
        clicaSim();
        idleUntil(() -> cartao.getText().toString().equals("Clique para Cadastrar"));
        assertEquals("", funcoes.RecuperaPreferencias("cardid"));
        assertEquals("", server.query("SELECT Usu_Cartao FROM Usuario WHERE Usu_Codigo = 5").get(0).get("Usu_Cartao"));
    }

    @Test
    public void compraRecusadaMostraFalhaENaoRegistraPacote() throws Exception {
        compraPacoteComCartao();
        // This test never sets StubServer.pagarmePaid. The purchase ends with the falha_pagamento
        // toast, no started screen, and PacotePessoa still holding its single row.
        idleUntil(() -> RuntimeEnvironment.getApplication().getString(R.string.falha_pagamento).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("1", server.query("SELECT COUNT(*) AS n FROM PacotePessoa").get(0).get("n"));
    }

    @Test
    public void compraPagaRegistraPacoteEAbreDetalhes() throws Exception {
        // Set before buying so the stub approves the charge; only then do the success toast and
        // the details screen follow.
        StubServer.pagarmePaid = true;
        compraPacoteComCartao();
        idleUntil(() -> "Pacote adquirido com sucesso!".equals(ShadowToast.getTextOfLatestToast()));

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The parcelable's code is the new PacotePessoa key, so the sale value can be read back as
        // 200.00 for exactly that row.
        PacoteItemParcelable comprado = intent.getParcelableExtra("parcelable");
        assertEquals("4", comprado.getQtdsessao());
        assertEquals("200.00", server.query("SELECT PPa_Valor_Venda FROM PacotePessoa WHERE PPa_Codigo = ?",
                Integer.valueOf(comprado.getCodigo())).get(0).get("PPa_Valor_Venda"));
        PacoteDetalhes detalhes = Robolectric.buildActivity(PacoteDetalhes.class, intent).setup().get();
        // A newly bought package has no usage, so the counter reads 0 of its 4 sessions.
        idleUntil(() -> texto(detalhes, "Nenhuma utilização") != null);
        assertEquals("0 de 4 sessões usadas", ((TextView) detalhes.findViewById(R.id.txtDetalhesPacoteUso)).getText().toString());
    }

    @Test
    public void pacoteSemCompraOnlineSoAvisa() throws Exception {
        PacoteItens noiva = abrePacoteItens("2");
        // Package 2 is built with 0 as its third value. Its payment bottom sheet stays hidden, and
        // the buy button only shows a warning.
        assertEquals(View.GONE, noiva.findViewById(R.id.bottomSheet).getVisibility());
        noiva.findViewById(R.id.btnComprarPacoteSemPagamento).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Este pacote não está disponível para Compra Online"));

        // Clearing 'recebedor' makes package 1, which otherwise offers online purchase, show the
        // establishment-level warning instead.
        funcoes.GravaPreferencias("recebedor", "");
        abrePacoteItens("1").findViewById(R.id.btnComprarPacoteSemPagamento).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Este estabelecimento não possui a opção de compra online"));
    }

    @Test
    public void valorAcimaDoLimiteNaoCobra() throws Exception {
        // Parameter 84 set to 150.00 is below package 1's R$ 200,00 total. Confirming shows the
        // error dialog and PagarmeTransacao stays empty, so no charge was attempted.
        funcoes.GravaPreferencias("parametros", "[{\"Par_Codigo\":\"84\",\"Par_Valor\":\"150.00\"}]");
        PacoteItens itens = abrePacoteItens("1");
        itens.findViewById(R.id.btnConfirmarCompraPacote).performClick();
        idleUntil(() -> texto(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Oops! Algo deu errado.") != null);
        assertEquals("0", server.query("SELECT COUNT(*) AS n FROM PagarmeTransacao").get(0).get("n"));
    }

    @Test
    public void resgateBaixaOTotalDePontos() {
        Rewards rewards = Robolectric.buildActivity(Rewards.class).setup().get();
        TextView total = rewards.findViewById(R.id.txtRewardsTotalPontos);
        // The points total and the history rows load separately, so both are awaited before
        // redeeming.
        idleUntil(() -> total.getText().toString().equals("200"));
        idleUntil(() -> texto(rewards, "Atendimento: Coloração") != null);

        ((ViewPager) rewards.findViewById(R.id.container)).setCurrentItem(1);
        // Redeeming Manicure takes the total from 200 to 120, a cost of 80 points, and the result
        // dialog repeats the remaining 120.
        clicaLinha(rewards, "Manicure");
        clicaSim();
        idleUntil(() -> total.getText().toString().equals("120"));
        assertTrue(texto(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Resgate realizado! Restam 120 pontos.") != null);
    }

    @Test
    public void resgateSemPontosSuficientesNaoMudaNada() throws Exception {
        // Logging in again replaces the session set in setUp. This client has only 30 points,
        // fewer than Manicure's 80.
        TestSupport.login("pedro@cliente.test", "cliente123", "1");
        Rewards rewards = Robolectric.buildActivity(Rewards.class).setup().get();
        TextView total = rewards.findViewById(R.id.txtRewardsTotalPontos);
        idleUntil(() -> total.getText().toString().equals("30"));

        ((ViewPager) rewards.findViewById(R.id.container)).setCurrentItem(1);
        clicaLinha(rewards, "Manicure");
        clicaSim();
        // Right after confirming, the newest dialog is the loading one. Once it hides and is still
        // the newest, no result dialog has opened; the total is unchanged and no negative
        // PessoaPontos row exists.
        Dialog carregando = ShadowDialog.getLatestDialog();
        idleUntil(() -> !carregando.isShowing());
        assertSame(carregando, ShadowDialog.getLatestDialog());
        assertEquals("30", total.getText().toString());
        assertEquals("0", server.query("SELECT COUNT(*) AS n FROM PessoaPontos WHERE PPo_Pontos < 0").get(0).get("n"));
    }

    /** A card on file (Pagar.me stand-in + pref, as the card flow leaves it), then the package bought in one instalment. */
    private void compraPacoteComCartao() throws Exception {
        // Registers a card directly on the payment host's /1/cards endpoint with the app's API
        // key. Storing the returned id means PacoteItens opens with that card already on file.
        JSONObject card = new JSONObject(funcoes.restPost(Utils.HOST_FINTECH_PAGARME + "/1/cards", "api_key=" + Utils.API_KEY_PAGARME
                + "&card_number=5555666677778884&card_expiration_date=1230&card_holder_name=ANA&card_cvv=321"));
        funcoes.GravaPreferencias("cardid", card.getString("id"));
        PacoteItens itens = abrePacoteItens("1");
        // Waiting for the masked number proves the screen has loaded the stored card before the
        // purchase is confirmed.
        idleUntil(() -> ((TextView) itens.findViewById(R.id.txtCartaoCreditoPacote)).getText().toString().equals("555566******8884"));
        itens.findViewById(R.id.btnConfirmarCompraPacote).performClick();
        // The positive button starts the payment; callers wait for the outcome themselves.
        clicaSim();
    }

    private PacoteItens abrePacoteItens(String codigo) {
        // Rows follow PacoteDisponivelParcelable's constructor order: code, name, two more values,
        // and the formatted total. The third value is 1 for package 1 and 0 for package 2.
        String[][] pacotes = {{"1", "Pacote 4 Escovas", "1", "3", "R$ 200,00"}, {"2", "Dia da Noiva", "0", "1", "R$ 235,00"}};
        // The code is turned into an index by subtracting one, so only '1' and '2' work. Any other
        // code throws before an activity is built.
        String[] p = pacotes[Integer.parseInt(codigo) - 1];
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PacoteItens.class)
                .putExtra("parcelable", new PacoteDisponivelParcelable(p[0], p[1], p[2], p[3], p[4]));
        return Robolectric.buildActivity(PacoteItens.class, intent).setup().get();
    }

    private static void clicaSim() {
        // The newest dialog is cast to MaterialDialog, so call this only while a MaterialDialog is
        // the latest dialog shown.
        DialogActionExtKt.getActionButton((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog(),
                WhichButton.POSITIVE).performClick();
    }

    /** Waits for a list row showing the text, then taps that row. */
    private static void clicaLinha(Activity activity, String text) {
        // The lookup runs twice: once inside the wait, then again to get the view to tap.
        idleUntil(() -> texto(activity, text) != null);
        View v = texto(activity, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // Climbing the parents stops at the RecyclerView's direct child, so the text must sit
        // inside a list row; that row view receives the click.
        v.performClick();
    }

    private static View texto(Activity activity, String text) {
        return texto(activity.getWindow().getDecorView(), text);
    }

    private static View texto(View v, String text) {
        // isShown also checks every ancestor's visibility, so text inside a hidden or gone
        // container does not match.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            // Searches the children depth-first and returns the first match, so repeated text
            // resolves to the earliest view in layout order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View achou = texto(((ViewGroup) v).getChildAt(i), text);
                if (achou != null) return achou;
            }
        }
        // A null result means not found; the idleUntil conditions treat it as not yet loaded.
        return null;
    }
}
