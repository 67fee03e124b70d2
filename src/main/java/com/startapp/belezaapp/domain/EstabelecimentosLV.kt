/*
 * Mutable record of codigo, nome and imagem, all kept as Strings.
 */
package com.startapp.belezaapp.domain

data class EstabelecimentosLV( var codigo: String, var nome: String, var imagem: String)
