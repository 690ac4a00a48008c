/*
 * Single-method callback that receives an integer handshake result code.
 */
package ind.bankingapp.android.framework.network;

public interface OnHandshakeListener {
    public void onHandshakeResult(int result);
}
