/*
 * Holds one secure transaction: a parsed secure channel message, its transaction data and whether
 * it came from a push notification. The flag is fixed at construction, while the other two are set
 * later through package-private setters. Only the transaction data can be read from outside the
 * package.
 */
package ind.bankingapp.android.framework.vasco;

import com.cyvevex.digipass.sdk.models.SecureChannelMessage;
import com.cyvevex.message.client.TransactionData;

public class SecureTransactionData {

    private SecureChannelMessage secureChannelMessage;
    private TransactionData transactionData;
    private boolean pushNotification;

    SecureTransactionData(boolean pushNotification) {
        this.pushNotification = pushNotification;
    }

    SecureChannelMessage getSecureChannelMessage() {
        return secureChannelMessage;
    }

    void setSecureChannelMessage(SecureChannelMessage secureChannelMessage) {
        this.secureChannelMessage = secureChannelMessage;
    }

    void setTransactionData(TransactionData transactionData) {
        this.transactionData = transactionData;
    }

    public TransactionData getTransactionData() {
        return transactionData;
    }

    boolean isPushNotification() {
        return pushNotification;
    }

}
