/*
 * Shows one entry of the static MapaDetalhesTodosAdapter.detalhesList: its name in the toolbar,
 * then address, phone, email, city and distance. newInstance stores the position under INDEX,
 * onCreateView only finds the views, and onActivityCreated, which runs after it, reads the index
 * and fills them.
 */
package com.startapp.belezaapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.startapp.belezaapp.R;
import com.startapp.belezaapp.adapters.MapaDetalhesTodosAdapter;

public class MapaDetalhesTodosFragment extends Fragment {

    private Toolbar toolbar;
    private TextView endereco;
    private TextView telefone;
    private TextView cidade;
    private TextView email;
    private TextView distancia;
    private int index;

    /**
     * Use this factory so the index is kept in the arguments bundle and survives recreation of the
     * fragment.
     */
    public static MapaDetalhesTodosFragment newInstance(int index) {

        MapaDetalhesTodosFragment fragment = new MapaDetalhesTodosFragment();
        Bundle args = new Bundle();
        args.putInt("INDEX", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_mapa_detalhes_todos, container, false);

        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        endereco = (TextView) v.findViewById(R.id.mpEndereco);
        telefone = (TextView) v.findViewById(R.id.mpTelefone);
        cidade = (TextView) v.findViewById(R.id.mpCidade);
        email = (TextView) v.findViewById(R.id.mpEmail);
        distancia = (TextView) v.findViewById(R.id.mpDistancia);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments, index keeps its default of 0 and the first entry is shown; the index
        // must lie within the list's bounds.
        Bundle args = getArguments();
        if (args != null) {
            index = args.getInt("INDEX", 0);
        }

        // Uses getView and the toolbar field, so this depends on onCreateView having run first.
        ViewCompat.setElevation(getView(), 10);
        ViewCompat.setElevation(toolbar, 4);

        toolbar.setTitle(MapaDetalhesTodosAdapter.detalhesList.get(index).getNome());
        endereco.setText(MapaDetalhesTodosAdapter.detalhesList.get(index).getEndereco());
        telefone.setText(MapaDetalhesTodosAdapter.detalhesList.get(index).getTelefone());
        email.setText(MapaDetalhesTodosAdapter.detalhesList.get(index).getEmail());
        cidade.setText(MapaDetalhesTodosAdapter.detalhesList.get(index).getCidade());
        distancia.setText(MapaDetalhesTodosAdapter.detalhesList.get(index).getDistancia());
    }
}
