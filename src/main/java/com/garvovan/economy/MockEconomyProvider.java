/*
 * Keeps balances in the database manager, keyed by the value of player.method_5845(). Each
 * operation reads the stored balance and writes back the new total.
 */
package com.garvovan.economy;

import com.garvovan.storage.DatabaseManager;

import net.minecraft.class_3222;

/** Mock economy provider storing balances through the database manager. */
public class MockEconomyProvider implements EconomyProvider {

    private final DatabaseManager db;

    public MockEconomyProvider(DatabaseManager db) {
        this.db = db;
    }

    @Override
    public double getBalance(class_3222 player) {
        return db.getPlayerBalance(player.method_5845());
    }

    @Override
    public boolean has(class_3222 player, double amount) {
        return getBalance(player) >= amount;
    }

    @Override
    public boolean withdraw(class_3222 player, double amount) {
        double current = getBalance(player);
        // Refuses without writing when the stored balance is short; withdrawing exactly the
        // balance leaves 0.
        if (current < amount) return false;
        db.setPlayerBalance(player.method_5845(), current - amount);
        return true;
    }

    @Override
    public boolean deposit(class_3222 player, double amount) {
        double current = getBalance(player);
        db.setPlayerBalance(player.method_5845(), current + amount);
        // Always reports success, since no limit is checked.
        return true;
    }

    @Override
    public void setBalance(class_3222 player, double amount) {
        // Overwrites the stored value directly without reading it first.
        db.setPlayerBalance(player.method_5845(), amount);
    }

    @Override
    public String getProviderName() {
        return "Mock (SQLite)";
    }
}
