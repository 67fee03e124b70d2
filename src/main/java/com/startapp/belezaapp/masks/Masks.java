package com.startapp.belezaapp.masks;

/**
 * Usar sempre o caracter # para representar um número. Exemplo: +55 ##### ##### ... (##) ####-####
 * Format: (##) #####-####
 */
public final class Masks {
    public static final String DEFAULT_SAO_PAULO_MASK = "(##) #####-####";
    public static final String DEFAULT_BRAZIL_MASK = "(##) ####-####";
    public static final String DEFAULT_CPF_MASK = "###.###.###-##";
    public static final String DEFAULT_CNPJ_MASK = "##.###.###/####-##";
}
