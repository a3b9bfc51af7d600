/*
 * Binds to an Impactor economy service at runtime through reflection, without referring to its
 * types at compile time. The constructor finds the service, then resolves the account lookup,
 * balance, deposit, withdraw, set and transaction-success methods once and keeps them in final
 * fields. Each public operation first looks up the player's account by UUID, waiting on the result
 * when it comes back as a CompletableFuture, then invokes the cached method on that account.
 * Amounts are passed as BigDecimal or double to match whichever signature was found. After
 * construction, failures are logged and turned into zero, false or no change instead of being
 * thrown.
 */
package com.garvovan.economy;

import com.garvovan.util.Log;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_3222;

/**
 * Reflection-based Impactor economy integration.
 * Handles account lookups that return either the account directly or a CompletableFuture.
 */
public class ImpactorEconomyProvider implements EconomyProvider {


    /**
     * Service instance found by discoverEconomyService; every account lookup is invoked on it.
     */
    private final Object economyService;

    /**
     * Resolved with findMethod, so construction fails outright when the service has no
     * account(UUID).
     */
    private final Method accountMethod;
    private final Method balanceMethod;
    private final Method depositMethod;
    private final Method withdrawMethod;
    private final Method setMethod;
    /**
     * May be null; isTransactionSuccess then counts any non-null result as success.
     */
    private final Method transactionSuccessMethod;

    /**
     * Throws when no service is found, when the Account or EconomyTransaction class cannot be
     * loaded, or when account(UUID) or balance() is missing; the deposit, withdraw, set and
     * success lookups degrade to null instead.
     */
    public ImpactorEconomyProvider() throws Exception {
        this.economyService = discoverEconomyService();
        if (economyService == null) {
            throw new IllegalStateException("Could not locate Impactor EconomyService");
        }
        
        Log.info("Detected Impactor EconomyService: {}", economyService.getClass().getName());

        // Methods are searched on the runtime class of the service, so public methods of the
        // implementation are found as well as those it inherits.
        Class<?> serviceClass = economyService.getClass();
        Class<?> accountClass = Class.forName("net.impactdev.impactor.api.economy.accounts.Account");
        Class<?> transactionClass = Class.forName("net.impactdev.impactor.api.economy.transactions.EconomyTransaction");

        // Find account lookup method
        accountMethod = findMethod(serviceClass, new Class<?>[]{UUID.class}, "account");
        
        balanceMethod = accountClass.getMethod("balance");
        
        // Prefer BigDecimal signatures, fall back to double
        Method depMethod = findMethodOrNull(accountClass, new Class<?>[]{BigDecimal.class}, "deposit");
        // BigDecimal is tried first and deposit(double) only when that is absent; amountFor later
        // converts each amount to whichever type was found. Withdraw and set below follow the same
        // order.
        if (depMethod == null) {
            depMethod = findMethodOrNull(accountClass, new Class<?>[]{double.class}, "deposit");
        }
        depositMethod = depMethod;
        
        Method wdMethod = findMethodOrNull(accountClass, new Class<?>[]{BigDecimal.class}, "withdraw");
        if (wdMethod == null) {
            wdMethod = findMethodOrNull(accountClass, new Class<?>[]{double.class}, "withdraw");
        }
        withdrawMethod = wdMethod;
        
        Method stMethod = findMethodOrNull(accountClass, new Class<?>[]{BigDecimal.class}, "set");
        if (stMethod == null) {
            stMethod = findMethodOrNull(accountClass, new Class<?>[]{double.class}, "set");
        }
        setMethod = stMethod;

        // successful() is tried first, then success() and wasSuccessful() in that order; if none
        // exists the field stays null.
        Method successMethod;
        try {
            successMethod = transactionClass.getMethod("successful");
        } catch (NoSuchMethodException e) {
            successMethod = findMethodOrNull(transactionClass, new Class<?>[]{}, "success", "wasSuccessful");
        }
        
        this.transactionSuccessMethod = successMethod;
    }

    /**
     * Tries two routes in turn: a static EconomyService.instance(), then
     * Impactor.instance().services().provide(EconomyService.class). An exception in the first
     * route, including a missing class, moves on to the second; null comes back when both fail.
     */
    private Object discoverEconomyService() {
        try {
            Class<?> ecoClass = Class.forName("net.impactdev.impactor.api.economy.EconomyService");
            Method instanceMethod = findMethodOrNull(ecoClass, new Class<?>[]{}, "instance");
            if (instanceMethod != null) {
                // Invoked with no target, so this works only for a static instance(); a non-static
                // one throws and the second route is tried. A null returned here is passed on as
                // is, without trying the second route.
                return instanceMethod.invoke(null);
            }
        } catch (Exception ignored) {}

        try {
            Class<?> impactorClass = Class.forName("net.impactdev.impactor.api.Impactor");
            Class<?> ecoClass = Class.forName("net.impactdev.impactor.api.economy.EconomyService");
            Method impInstance = findMethodOrNull(impactorClass, new Class<?>[]{}, "instance");
            // Each missing step in the chain ends the search with null instead of throwing.
            if (impInstance == null) return null;
            Object impactor = impInstance.invoke(null);

            Method services = findMethodOrNull(impactor.getClass(), new Class<?>[]{}, "services");
            if (services == null) return null;
            Object serviceProvider = services.invoke(impactor);

            // provide(Class) is looked up on the runtime class of the service provider and called
            // with the EconomyService class object as its argument.
            Method provide = findMethodOrNull(serviceProvider.getClass(), new Class<?>[]{Class.class}, "provide");
            if (provide == null) return null;
            return provide.invoke(serviceProvider, ecoClass);
        } catch (Exception ignored) {}

        return null;
    }

    /**
     * Blocks the calling thread in join() when the lookup is asynchronous. Any failure, including
     * a future that completes exceptionally, is logged and yields null, which each caller treats
     * as no account.
     */
    private Object getAccount(UUID uuid) {
        try {
            Object future = accountMethod.invoke(economyService, uuid);
            if (future instanceof CompletableFuture<?> cf) {
                return cf.join();
            }
            // Synchronous lookup returned the account directly
            return future;
        } catch (Exception e) {
            Log.error("Impactor getAccount failed for {}", uuid, e);
            return null;
        }
    }

    /**
     * Only a null result or an explicit Boolean false counts as failure; a missing success method,
     * a non-Boolean return value or an exception while invoking it all count as success.
     */
    private boolean isTransactionSuccess(Object result) {
        if (result == null) return false;
        
        if (transactionSuccessMethod != null) {
            try {
                Object success = transactionSuccessMethod.invoke(result);
                if (success instanceof Boolean) return (Boolean) success;
                return true;
            } catch (Exception ignored) {
                return true;
            }
        }
        return true;
    }

    @Override
    public double getBalance(class_3222 player) {
        // A missing account, a failed call or a result that is not a Number all give 0, so callers
        // cannot tell an empty account from a failed lookup.
        Object account = getAccount(player.method_5667());
        if (account == null) return 0;
        try {
            Object result = balanceMethod.invoke(account);
            if (result instanceof BigDecimal bd) return bd.doubleValue();
            if (result instanceof Number n) return n.doubleValue();
        } catch (Exception e) {
            Log.error("Impactor getBalance failed for {}", player.method_5477().getString(), e);
        }
        return 0;
    }

    @Override
    public boolean has(class_3222 player, double amount) {
        // Goes through getBalance, so when the lookup fails the balance reads as 0 and only
        // amounts of 0 or less pass.
        return getBalance(player) >= amount;
    }

    @Override
    public boolean withdraw(class_3222 player, double amount) {
        Object account = getAccount(player.method_5667());
        if (account == null) return false;
        try {
            // amountFor converts the amount to the parameter type resolved in the constructor, and
            // isTransactionSuccess judges the returned transaction.
            Object result = withdrawMethod.invoke(account, amountFor(withdrawMethod, amount));
            return isTransactionSuccess(result);
        } catch (Exception e) {
            Log.error("Impactor withdraw failed for {}", player.method_5477().getString(), e);
            return false;
        }
    }

    @Override
    public boolean deposit(class_3222 player, double amount) {
        Object account = getAccount(player.method_5667());
        if (account == null) return false;
        try {
            // Same flow as withdraw, using the deposit method resolved in the constructor.
            Object result = depositMethod.invoke(account, amountFor(depositMethod, amount));
            return isTransactionSuccess(result);
        } catch (Exception e) {
            Log.error("Impactor deposit failed for {}", player.method_5477().getString(), e);
            return false;
        }
    }

    @Override
    public void setBalance(class_3222 player, double amount) {
        Object account = getAccount(player.method_5667());
        if (account == null) return;
        try {
            // done starts true so that a zero difference in the fallback path counts as success
            // without making any call.
            boolean done = true;
            if (setMethod != null) {
                Object result = setMethod.invoke(account, amountFor(setMethod, amount));
                done = isTransactionSuccess(result);
            } else {
                // Without a set method the balance is moved by the difference: with a balance of
                // 30, setting 50 deposits 20 and setting 10 withdraws 20. The read and the change
                // each do their own account lookup.
                double current = getBalance(player);
                double diff = amount - current;
                if (diff > 0) {
                    done = deposit(player, diff);
                } else if (diff < 0) {
                    done = withdraw(player, -diff);
                }
            }
            // A rejected transaction is only logged as a warning, because setBalance returns
            // nothing to report it.
            if (!done) Log.warn("Impactor did not set the balance of {}", player.method_5477().getString());
        } catch (Exception e) {
            Log.error("Impactor setBalance failed for {}", player.method_5477().getString(), e);
        }
    }

    // The constructor falls back to a double signature when the account has no BigDecimal one,
    // so the amount is passed as the type the found method takes.
    private static Object amountFor(Method method, double amount) {
        // Only the first parameter type is checked: a double parameter receives the boxed value,
        // anything else receives BigDecimal.valueOf, which goes through the double's decimal
        // string, so 0.1 becomes exactly 0.1.
        return method.getParameterTypes()[0] == double.class ? amount : BigDecimal.valueOf(amount);
    }

    @Override
    public String getProviderName() {
        return "Impactor (via reflection)";
    }

    /**
     * Same search as findMethodOrNull, but throws a RuntimeException naming the class and every
     * tried name when nothing matches.
     */
    private Method findMethod(Class<?> clazz, Class<?>[] paramTypes, String... names) {
        Method m = findMethodOrNull(clazz, paramTypes, names);
        if (m == null) {
            throw new RuntimeException("No matching method found in " + clazz.getName() + " for " + String.join(", ", names));
        }
        return m;
    }

    /**
     * Names are tried in order. The first public method found by getMethod, inherited ones
     * included, whose parameter types equal paramTypes exactly wins.
     */
    private Method findMethodOrNull(Class<?> clazz, Class<?>[] paramTypes, String... names) {
        for (String name : names) {
            try {
                return clazz.getMethod(name, paramTypes);
            } catch (NoSuchMethodException ignored) {}
        }
        return null;
    }
}
