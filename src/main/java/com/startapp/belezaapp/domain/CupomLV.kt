/*
 * Mutable record of nine String fields; even datafim and desconto are held as text.
 */
package com.startapp.belezaapp.domain

data class CupomLV( var codigo: String, var descricao: String, var datacadastro: String, var datafim: String, var desconto: String, var cadastradopor: String, var item: String,
                    var cupom: String, var habilitado: String)
