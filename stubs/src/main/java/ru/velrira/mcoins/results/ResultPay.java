// Stand-in for mCoins' ResultPay: the answer to a payment, with the number of that payment.
package ru.velrira.mcoins.results;

public class ResultPay {
    private final long operation;

    public ResultPay(long operation) {
        this.operation = operation;
    }

    public long getOperation() {
        return operation;
    }
}
