/*
 * Checked exception that carries an integer status code alongside the usual message and cause. The
 * code stays -1 unless a constructor taking statusCode or setStatusCode supplies one, so -1 means
 * no code was given.
 */
package com.garvoza.net;

public class CDECIPException extends Exception
{

    private static final long serialVersionUID = 475022994858770424L;
    /**
	 * 服务器返回的错误响应
	 */
	private int statusCode = -1;
	
	public CDECIPException() {
        super();
    }

    /**
     * Sets only the code; message and cause stay null.
     */
    public CDECIPException(final int statusCode) {
        this.statusCode = statusCode;
    }

    public CDECIPException(final Exception cause) {
        super(cause);
    }

    public CDECIPException(final String msg) {
        super(msg);
    }

    public CDECIPException(final String msg, final int statusCode) {
        super(msg);
        this.statusCode = statusCode;
    }

    public CDECIPException(final String msg, final Exception cause) {
        super(msg, cause);
    }

    public CDECIPException(final String msg, final Exception cause, final int statusCode) {
        super(msg, cause);
        this.statusCode = statusCode;
    }

    /**
     * Unlike the Exception overloads above, these two accept any Throwable as the cause, including
     * an Error.
     */
    public CDECIPException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CDECIPException(Throwable throwable) {
        super(throwable);
    }

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode; 
	}
	
}
