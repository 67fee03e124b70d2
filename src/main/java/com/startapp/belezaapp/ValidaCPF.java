package com.startapp.belezaapp;

import java.util.InputMismatchException;

public class ValidaCPF {

	/**
	 * Rejects any value that is not exactly 11 characters or is one digit repeated 11 times. Other
	 * characters are not checked, so the caller must pass only digits and no dots or dash. The
	 * argument must not be null.
	 */
	public boolean isCPF(String CPF) {
		// considera-se erro CPF's formados por uma sequencia de numeros iguais	
		if (CPF.equals("00000000000") || 
				CPF.equals("11111111111") ||
				CPF.equals("22222222222") || CPF.equals("33333333333") ||
				CPF.equals("44444444444") || CPF.equals("55555555555") ||
				CPF.equals("66666666666") || CPF.equals("77777777777") ||
				CPF.equals("88888888888") || CPF.equals("99999999999") ||					
				CPF.length() != 11)
			return false;
		
		char dig10, dig11;
		int sm, i, r, num, peso;
		
		// "try" - protege o codigo para eventuais erros de conversao de tipo (int)
		try {
			// Calculo do 1o. Digito Verificador
			sm = 0;
			peso = 10;
			for (i=0; i<9; i++) {              
				// converte o i-esimo caractere do CPF em um numero:
				// por exemplo, transforma o caractere '0' no inteiro 0         
				// (48 eh a posicao de '0' na tabela ASCII)         
				num = CPF.charAt(i) - 48; 
				sm = sm + (num * peso);
				peso = peso - 1;
			}
		
			// With weights 10 down to 2, a sum of 295 gives 295 % 11 = 9 and r = 2, so the digit
			// is '2'. A remainder of 0 or 1 gives r of 11 or 10, and both map to '0'.
			r = 11 - (sm % 11);
			if ((r == 10) || (r == 11))
				dig10 = '0';
			else dig10 = (char)(r + 48); // converte no respectivo caractere numerico
		
			// Calculo do 2o. Digito Verificador
			sm = 0;
			// The second digit weighs the first ten characters from 11 down to 2. This uses the
			// ninth-position digit as typed, not dig10.
			peso = 11;
			for(i=0; i<10; i++) {
				num = CPF.charAt(i) - 48;
				sm = sm + (num * peso);
				peso = peso - 1;
			}
			r = 11 - (sm % 11);
			if ((r == 10) || (r == 11))
				dig11 = '0';
			else dig11 = (char)(r + 48);
		
			// Verifica se os digitos calculados conferem com os digitos informados.
			return (dig10 == CPF.charAt(9)) && (dig11 == CPF.charAt(10));
		}
		catch (InputMismatchException erro) {
			return(false);
		}			
	}
	
	/**
	 * Needs at least 11 characters, or substring throws. For example, "12345678909" becomes
	 * "123.456.789-09".
	 */
	public static String imprimeCPF(String CPF) {
		return(CPF.substring(0, 3) + "." + CPF.substring(3, 6) + "." + 
				CPF.substring(6, 9) + "-" + CPF.substring(9, 11));
	}
	
}
