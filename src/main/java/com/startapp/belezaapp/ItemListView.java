/*
 * Holds one list row's data: a drawable resource id for the icon, a text, an integer availability
 * value and a start-time string. Values come from the four-argument constructor or the setters,
 * and the getters read them back unchanged.
 */
package com.startapp.belezaapp;

public class ItemListView {

    private String texto;
    private int iconeRid;
    private int disponivel;
    private String horaIni;

    public ItemListView() {
    }

    /**
     * The icon id comes first and the text second, unlike the field order.
     */
    public ItemListView(int iconeRid, String texto, int disponivel, String horaIni) {
        this.texto = texto;
        this.iconeRid = iconeRid;
        this.disponivel = disponivel;
        this.horaIni = horaIni;

    }

    public int getIconeRid() {
        return iconeRid;
    }

    public void setIconeRid(int iconeRid) {
        this.iconeRid = iconeRid;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }
    public int getDisponivel() {
        return disponivel;
    }

    public void setDisponivel(int disponivel) {
        this.disponivel = disponivel;
    }
    public String getHoraIni() { return horaIni;}

    public void setHoraIni(String horaIni) {
        this.horaIni = horaIni;
    }
}
