/*
 * Mutable record of nine String properties holding client, company and contact fields.
 */
package com.startapp.belezaapp.domain

/**
 * Properties keep their capitalised names, so Kotlin code reads them as CodigoCliente and so on;
 * equals and copy cover all nine.
 */
data class EstabelecimentosEsqueceuEmailLV( var CodigoCliente: String,
                                            var Cliente : String,
                                            var Empresa : String,
                                            var CodigoEmpresa: String,
                                            var Email: String,
                                            var Celular: String,
                                            var Facebook: String,
                                            var Apple: String,
                                            var MensagemSMS: String)
