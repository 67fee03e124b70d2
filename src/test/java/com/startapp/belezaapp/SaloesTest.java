package com.startapp.belezaapp;

import static com.startapp.belezaapp.TestSupport.clicaItem;
import static com.startapp.belezaapp.TestSupport.idleUntil;
import static com.startapp.belezaapp.TestSupport.proximaTela;
import static com.startapp.belezaapp.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.google.android.gms.maps.SupportMapFragment;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.startapp.belezaapp.domain.SaloesLV;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Salon discovery and a salon's details (issue 4, jobs 11-21). */
@RunWith(RobolectricTestRunner.class)
public class SaloesTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        // the device is on Av. Paulista, São Paulo
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location aqui = new Location(LocationManager.NETWORK_PROVIDER);
        aqui.setLatitude(-23.5614);
        aqui.setLongitude(-46.6559);
        aqui.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, aqui);
    }

    private static List<String> nomes(RecyclerView.Adapter<?> adapter) {
        List<String> nomes = new java.util.ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) nomes.add(((com.startapp.belezaapp.adapters.SaloesAdapter) adapter).getItemSalao(i).getNome());
        return nomes;
    }

    private static RecyclerView lista(Saloes saloes) {
        SuperRecyclerView lista = saloes.findViewById(R.id.rv_saloes);
        idleUntil(() -> lista.getAdapter() != null);
        return TestSupport.procura(lista, RecyclerView.class);
    }

    @Test
    public void filtroPorNomeELimpar() {
        Saloes saloes = Robolectric.buildActivity(Saloes.class).setup().get();
        RecyclerView lista = lista(saloes);

        shadowOf(saloes).clickMenuItem(R.id.men_filtrar_saloes);
        MaterialDialog filtro = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) filtro.findViewById(R.id.filter_nome)).setText("charme");
        DialogActionExtKt.getActionButton(filtro, WhichButton.POSITIVE).performClick();
        idleUntil(() -> lista.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Espaço Charme"), nomes(lista.getAdapter()));

        // "Limpar" empties the fields and lists by location again
        DialogActionExtKt.getActionButton(filtro, WhichButton.NEGATIVE).performClick();
        idleUntil(() -> lista.getAdapter().getItemCount() == 2);
        assertEquals("", ((EditText) filtro.findViewById(R.id.filter_nome)).getText().toString());
    }

    @Test
    public void avaliacaoEscritaEditadaEExcluida() throws Exception {
        TestSupport.login("fernanda@cliente.test", "cliente123", "3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaisDetalhes.class)
                .putExtra("isContato", true).putExtra("codigo", "3").putExtra("nome", "Espaço Charme").putExtra("credenciado", "1");
        MaisDetalhes detalhes = Robolectric.buildActivity(MaisDetalhes.class, intent).setup().get();
        View novaAvaliacao = detalhes.findViewById(R.id.edtNewFeed);
        idleUntil(() -> novaAvaliacao.getVisibility() == View.VISIBLE);

        novaAvaliacao.performClick();
        MaterialDialog dialogo = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialogo.findViewById(R.id.new_feedback_rating)).setRating(4);
        ((EditText) dialogo.findViewById(R.id.new_feedback_comentario)).setText("Muito bom");
        DialogActionExtKt.getActionButton(dialogo, WhichButton.POSITIVE).performClick();
        TextView minha = detalhes.findViewById(R.id.txtHasFeedbackComment);
        idleUntil(() -> minha.getText().toString().equals("Muito bom"));
        assertEquals("4.0", server.query("SELECT PAv_Nota FROM PessoaAvaliacao WHERE Usu_Codigo = 9").get(0).get("PAv_Nota"));

        // edit, then delete, from the card's menu
        detalhes.findViewById(R.id.btnMenuFeedback).performClick();
        escolheNoPopup(0);
        dialogo = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.new_feedback_comentario)).setText("Excelente");
        DialogActionExtKt.getActionButton(dialogo, WhichButton.POSITIVE).performClick();
        idleUntil(() -> minha.getText().toString().equals("Excelente"));

        detalhes.findViewById(R.id.btnMenuFeedback).performClick();
        escolheNoPopup(1);
        MaterialDialog confirma = (MaterialDialog) ShadowDialog.getLatestDialog();
        DialogActionExtKt.getActionButton(confirma, WhichButton.POSITIVE).performClick();
        idleUntil(() -> novaAvaliacao.getVisibility() == View.VISIBLE);
        assertFalse(confirma.isShowing());
        assertTrue(server.query("SELECT * FROM PessoaAvaliacao WHERE Usu_Codigo = 9").isEmpty());
    }

    private static void escolheNoPopup(int posicao) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TestSupport.procura(popup.getContentView(), ListView.class).performItemClick(null, posicao, 0);
    }

}
