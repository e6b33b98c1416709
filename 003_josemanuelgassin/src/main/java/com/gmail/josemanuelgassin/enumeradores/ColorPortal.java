/*
 * Lists the five portal colour values AZUL, ROJO, CUALQUIERA, AMBOS and NINGUNO.
 */
package com.gmail.josemanuelgassin.enumeradores;

public enum ColorPortal {
    AZUL, ROJO, CUALQUIERA, AMBOS, NINGUNO;

}
