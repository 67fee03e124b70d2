package com.startapp.belezaapp;

import androidx.recyclerview.widget.RecyclerView;

import com.startapp.belezaapp.adapters.JornadaAdapter;
import com.startapp.belezaapp.domain.JornadaLV;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The professionals' work shifts, one row per professional and weekday with two start/end
 * periods (menu "Jornada").
 */
public class Jornada extends ListaEquipe<JornadaLV> {

    @Override
    protected int titulo() {
        return R.string.titulo_jornada;
    }

    @Override
    protected String metodo() {
        return "buscaJornada";
    }

    @Override
    protected JornadaLV item(JSONObject c) throws JSONException {
        // JornadaLV takes both starts before both ends.
        return new JornadaLV(c.getString("PJo_Codigo"), c.getString("Pes_Nome"), c.getString("PJo_Dia"),
                c.getString("PJo_Hora_Ini1"), c.getString("PJo_Hora_Ini2"), c.getString("PJo_Hora_Fim1"), c.getString("PJo_Hora_Fim2"));
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(List<JornadaLV> lista) {
        return new JornadaAdapter(this, lista);
    }
}
