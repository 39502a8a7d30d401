// Stand-in for mCoins' CoinsRequest: a request about a player's coins; callers override answer, error and
// isCancelled to hear how it went.
package ru.velrira.mcoins.data;

public class CoinsRequest<T> {
    private final String player;
    private final long amount;

    public CoinsRequest(String player) {
        this(player, 0);
    }

    public CoinsRequest(String player, long amount) {
        this.player = player;
        this.amount = amount;
    }

    public String getPlayer() {
        return player;
    }

    public long getAmount() {
        return amount;
    }

    /** Called with the result when the request succeeded. */
    public void answer(T result) {
    }

    /** Called with a message for the player when the request failed. */
    public void error(String message) {
    }

    /** Checked just before a payment is made; true stops it. */
    public boolean isCancelled() {
        return false;
    }
}
