// Stand-in for Impactor's economy service (another mod, not served here): accounts live in memory
// and start at the balance in the system property impactor.starting_balance (default 100).
package net.impactdev.impactor.api.economy;

import java.math.BigDecimal;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.impactdev.impactor.api.economy.accounts.Account;

public class EconomyService {
    private static final EconomyService INSTANCE = new EconomyService();
    private final Map<UUID, Account> accounts = new ConcurrentHashMap<>();

    public static EconomyService instance() {
        return INSTANCE;
    }

    public CompletableFuture<Account> account(UUID uuid) {
        return CompletableFuture.completedFuture(accounts.computeIfAbsent(uuid,
                id -> new Account(new BigDecimal(System.getProperty("impactor.starting_balance", "100")))));
    }
}
