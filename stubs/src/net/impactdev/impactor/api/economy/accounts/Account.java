// Stand-in for Impactor's economy account: a balance that a withdrawal may not take below zero.
package net.impactdev.impactor.api.economy.accounts;

import java.math.BigDecimal;

import net.impactdev.impactor.api.economy.transactions.EconomyTransaction;

public class Account {
    private BigDecimal balance;

    public Account(BigDecimal balance) {
        this.balance = balance;
    }

    public synchronized BigDecimal balance() {
        return balance;
    }

    public synchronized EconomyTransaction deposit(BigDecimal amount) {
        balance = balance.add(amount);
        return new EconomyTransaction(true);
    }

    public synchronized EconomyTransaction withdraw(BigDecimal amount) {
        if (balance.compareTo(amount) < 0) return new EconomyTransaction(false);
        balance = balance.subtract(amount);
        return new EconomyTransaction(true);
    }

    public synchronized EconomyTransaction set(BigDecimal amount) {
        balance = amount;
        return new EconomyTransaction(true);
    }
}
