// Stand-in for mCoins: coin balances per player kept in plugins/mCoins/balances.yml, changed only by give,
// set and pay (payments are numbered, the count kept in the same file); every request is answered at once.
package ru.velrira.mcoins;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import ru.velrira.mcoins.data.CoinsRequest;
import ru.velrira.mcoins.results.ResultGet;
import ru.velrira.mcoins.results.ResultPay;

public class Coins extends JavaPlugin {
    public static Coins api;

    /** Balances by lower-case player name (player names are case-insensitive). */
    private final Map<String, Long> balances = new LinkedHashMap<>();
    /** The number of payments made so far. */
    private long operations;
    private File file;

    @Override
    public void onEnable() {
        file = new File(getDataFolder(), "balances.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        balances.clear();
        operations = config.getLong("operations");
        ConfigurationSection section = config.getConfigurationSection("balances");
        if (section != null)
            for (Map.Entry<String, Object> e : section.getValues(false).entrySet())
                if (e.getValue() instanceof Number n) balances.put(e.getKey().toLowerCase(), n.longValue());
        api = this;
    }

    /** Adds the amount to the player's balance. */
    public void give(CoinsRequest<?> r) {
        synchronized (this) {
            balances.put(key(r), balance(r) + r.getAmount());
            save();
        }
    }

    /** Makes the amount the player's balance. */
    public void set(CoinsRequest<?> r) {
        synchronized (this) {
            balances.put(key(r), r.getAmount());
            save();
        }
    }

    /** Answers with the player's balance. */
    public void get(CoinsRequest<ResultGet> r) {
        long balance;
        synchronized (this) {
            balance = balance(r);
        }
        r.answer(new ResultGet(balance));
    }

    /** Takes the amount from the player's balance and answers with the number of the payment. */
    public void pay(CoinsRequest<ResultPay> r) {
        long operation = 0;
        String error = null;
        synchronized (this) {
            long balance = balance(r);
            if (r.isCancelled()) error = "Платёж отменён.";
            else if (r.getAmount() < 0) error = "Неверная сумма платежа: " + r.getAmount() + ".";
            else if (balance < r.getAmount())
                error = "Недостаточно монет: нужно " + r.getAmount() + ", у вас " + balance + ".";
            else {
                balances.put(key(r), balance - r.getAmount());
                operation = ++operations;
                save();
            }
        }
        if (error != null) r.error(error);
        else r.answer(new ResultPay(operation));
    }

    private static String key(CoinsRequest<?> r) {
        return r.getPlayer().toLowerCase();
    }

    private long balance(CoinsRequest<?> r) {
        return balances.getOrDefault(key(r), 0L);
    }

    private void save() {
        YamlConfiguration config = new YamlConfiguration();
        config.set("operations", operations);
        config.set("balances", new LinkedHashMap<>(balances));
        try {
            config.save(file);
        } catch (IOException e) {
            Bukkit.print("[mCoins] Could not save " + file + ": " + e.getMessage());
        }
    }
}
