// Stand-in for mCoins' ResultGet: the answer to a balance request.
package ru.velrira.mcoins.results;

public class ResultGet {
    private final long balance;

    public ResultGet(long balance) {
        this.balance = balance;
    }

    public long getBalance() {
        return balance;
    }
}
