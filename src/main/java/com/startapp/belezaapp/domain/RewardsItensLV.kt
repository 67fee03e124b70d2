package com.startapp.belezaapp.domain

/**
 * Item redeemable with points, from buscaListaPontosItens (PIt_Codigo, Descricao, Figura, PIt_Ponto,
 * Tipo): a BonusProdutosLV (servico = descricao, urlFigura = figura) built with named arguments.
 * tipo is "servico" for a service; an empty figura means the bundled picture.
 */
class RewardsItensLV(codigo: String, descricao: String, figura: String, pontos: String, tipo: String) :
        BonusProdutosLV(figura, descricao, pontos, tipo, codigo) {
    fun getDescricao(): String = servico
    fun getFigura(): String = urlFigura
}
