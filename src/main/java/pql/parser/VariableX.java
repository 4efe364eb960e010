/*
 * A parsed query token: a type tag (ID reference, STRING literal or NONE) with its text and a
 * negation flag that negate toggles.
 */
package pql.parser;

/**
 *
 * A Symbol in PQL
 */

public class VariableX {
    public static final int ID = 1;
    public static final int STRING = 2;
    public static final int NONE = 3;
    public int type_;
    public String value_;
    private boolean negate_ = false;

    public String getVariableTypeName(int i) {
        switch (i) {
        case ID:
            return "reference";

        case STRING:
            return "string literal";
        }
        // NONE and any other tag have no name and throw, so toString fails on such a variable.
        throw new PQLException("Alien variable type");
    }
    
    public VariableX(int type, String value) {
        this.type_ = type; 
        this.value_ = value;
        this.negate_ = false;
    }

    public String toString() {
        return new StringBuffer(String.valueOf(getVariableTypeName(this.type_))).append(":").append(this.value_).toString();
    }
    
    /**
     * Toggles, so two calls cancel; SymbolTable calls it to clear a flag it has just read.
     */
    public void negate() {
        this.negate_ = !this.negate_;
    }
    
    public boolean negated() {
        return this.negate_;
    }
}
