/*
 * Declares the operations an economy backend supplies for a player: reading, checking,
 * withdrawing, depositing and setting a balance, plus a display name.
 */
package com.garvovan.economy;

import net.minecraft.class_3222;

/**
 * Economy abstraction for economy operations.
 */
public interface EconomyProvider {
    double getBalance(class_3222 player);
    boolean has(class_3222 player, double amount);
    boolean withdraw(class_3222 player, double amount);
    boolean deposit(class_3222 player, double amount);
    void setBalance(class_3222 player, double amount);
    String getProviderName();
}
