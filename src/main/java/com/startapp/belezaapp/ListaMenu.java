package com.startapp.belezaapp;

import java.io.Serializable;

/**
 * One menu entry of the logged user, as buscaMenu returns it (Men_Codigo, Men_Descricao). It is
 * Serializable because the list travels to MenuPrincipal as the "Menus" extra.
 */
public class ListaMenu implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String descricao;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
