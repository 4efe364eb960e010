/*
 * Routes a command to an account by the command's length alone: seven characters deposit, any
 * other length withdraws, and the withdrawal's result is ignored.
 */
package bank;

public class Teller {
    private Account last;

    public void handle(Account a, String command, int amount) {
        last = a;
        // Any seven-letter word, not just "deposit", takes the deposit branch.
        switch (command.length()) {
        case 7:
            a.deposit(amount);
            break;
        default:
            a.withdraw(amount);
        }
    }

    public static void main(String[] args) {
        Account a = new Account("ann");
        new Teller().handle(a, "deposit", 10);
        System.out.println(a.getBalance() + geo.Circle.count);
    }
}
