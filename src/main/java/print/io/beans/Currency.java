/*
 * Holds a currency's code and the symbol PriceFormatter puts before prices; it is Serializable
 * because Country, which holds one, is.
 */
package print.io.beans;

import java.io.Serializable;

public class Currency implements Serializable {
	private static final long serialVersionUID = 1L;

	private String code;
	private String symbol;

	public Currency(String code, String symbol) {
		this.code = code;
		this.symbol = symbol;
	}

	public String getCode() {
		return code;
	}

	public String getSymbol() {
		return symbol;
	}
}
