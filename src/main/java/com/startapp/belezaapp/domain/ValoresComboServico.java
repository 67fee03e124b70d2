package com.startapp.belezaapp.domain;

/**
 * Element type of a service list that TabNovoItemServico declares but never fills or reads.
 */
public class ValoresComboServico {
}
