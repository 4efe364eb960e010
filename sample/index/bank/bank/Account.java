/*
 * Keeps one owner's integer balance. A deposit adds only a positive amount, and a withdrawal
 * subtracts only when the balance covers it.
 */
package bank;

public class Account {
    private int balance;
    private String owner;

    public Account(String owner) {
        this.owner = owner;
    }

    public void deposit(int amount) {
        if (amount > 0) {
            balance = balance + amount;
        }
    }

    public boolean withdraw(int amount) {
        // An equal amount passes, so a balance of 10 less 10 leaves 0 and returns true.
        if (amount > balance) {
            return false;
        }
        balance -= amount;
        return true;
    }

    public int getBalance() {
        return balance;
    }
}
