/*
 * Keeps the query's named elements and turns them into engine tasks, fingerprints and masks.
 * Elements are stored by name; getFingerprint and getMasks follow ID references through that table
 * down to literal values, which makeFingerprint and makePrismMask turn into patterns. The
 * makePrismTask and makePrismAroundTask overloads wrap fingerprints in tasks, nesting them under
 * within clauses or filtering them by around clauses. evaluateTask and processBatch run tasks on a
 * new engine; evaluateTask keeps the matched footprints and notifies registered listeners. The
 * intable map attaches a confinement fingerprint to an element, and the infer flag rejects
 * plain-filter clauses and is handed to nested tasks.
 */
package pql.parser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import pql.Logger;
import pql.io.IResult;
import pql.io.Result;
import pql.remote.IPrismTaskListener;

import prism.callex.CBFingerprint;
import prism.callex.CBMask;
import prism.callex.GroupFingerprint;
import prism.callex.GroupMask;
import prism.callex.InvocationFingerprint;
import prism.callex.MsgMask;
import prism.callex.REMask;
import prism.callex.RegExpFingerprint;
import prism.callex.TypeFingerprint;
import prism.callex.TypeMask;
import prism.converter.ConvertedTask;
import prism.framework.AtomicFingerprint;
import prism.framework.AutoFingerprintMask;
import prism.framework.AutoFingerprintTask;
import prism.framework.BooleanCompositeTask;
import prism.framework.CompositeFingerprint;
import prism.framework.CompositeMask;
import prism.framework.FilteredTask;
import prism.framework.NestedTask;
import prism.framework.PrismEngine;
import prism.framework.PrismFingerprint;
import prism.framework.PrismMask;
import prism.framework.PrismTask;
import prism.framework.Util;
import prism.framework.footprint.FootprintSet;
import prism.framework.index.ControlBlock;
import prism.pattern.CBPattern;
import prism.pattern.InvocationPattern;
import prism.pattern.PrismPattern;
import prism.pattern.REPattern;

/**
 * The table of all symbols and variables used in the query
 *
 */
public class SymbolTable {
    /**
     * Maps a symbol name to its PQLElement; storeSymbol replaces an existing entry, and
     * getFingerprint, getMasks and makePrismMask resolve references through it.
     */
    private Hashtable table_;
    /**
     * Keyed by VariableX, which defines no equals or hashCode, so a lookup finds only the same
     * instance that was stored.
     */
    private Hashtable automaticvar_;
    /**
     * Notified in registration order by evaluateTask each time a run yields a footprint set.
     */
    private Vector listeners_;
    /**
     * Footprints of the latest evaluateTask run that matched; a run with no match leaves the
     * previous set in place.
     */
    public FootprintSet currentresults_;
    public Hashtable convertertable;
    /**
     * Maps a PQLElement to the fingerprint used as its confinement by getFingerprint and
     * makePrismTask(VariableX, Object).
     */
    public Hashtable intable;
    /**
     * When true, within and around clauses that name a plain filter rather than a task throw, and
     * nested tasks are marked inferred.
     */
    public boolean infer;
    /**
     * Counter appended to basename by getNextVarName; listSymbol hides every name starting with
     * basename.
     */
    private int count;
    private String basename;

    public SymbolTable() {
        this.table_ = new Hashtable();
        this.automaticvar_ = new Hashtable();
        this.listeners_ = new Vector();
        this.convertertable = new Hashtable();
        this.intable = new Hashtable();
        this.infer = false;
        this.count = 0;
        this.basename = "__var";
    }

    /**
     * Post-increments the counter, so successive calls yield "__var0", "__var1", and so on.
     */
    public String getNextVarName() {
        return new StringBuffer(String.valueOf(this.basename)).append(this.count++).toString();
    }

    /**
     * The stored type name for x, or null when x was never stored, is converted by
     * PQLElement.getTypeID.
     */
    public int getAutomaticVariable(VariableX x) {
        return PQLElement.getTypeID((String)this.automaticvar_.get(x));
    }

    public void storeAutomaticVariable(VariableX x, String type) {
        this.automaticvar_.put(x, type);
    }

    /**
     * A duplicate name replaces the earlier element; the overwrite is only logged, not rejected.
     */
    public void storeSymbol(PQLElement element) throws PQLException {
        if (this.table_.get(element.name_) != null) {
            Logger.log(new StringBuffer("Variable \"").append(element.name_).append("\" overwritten.").toString());
        }

        this.table_.put(element.name_, element);
    }

    /**
     * Records f as the confinement fingerprint of e, replacing any earlier one.
     */
    public void intable(PQLElement e, PrismFingerprint f) {
        this.intable.put(e, f);
    }

    public PrismFingerprint intable(PQLElement e) {
        return (PrismFingerprint)this.intable.get(e);
    }

    public PQLElement getSymbol(String name) {
        return (PQLElement)this.table_.get(name);
    }

    /**
     * A filter goes through processWithinClause with a null fingerprint, so a task-valued filter
     * becomes a NestedTask over the AutoFingerprintTask itself.
     */
    public PrismTask makePrismTask(ConvertedTask x, Object filter) {
        AutoFingerprintTask t = new AutoFingerprintTask(x);
        if (filter == null) {
            return t;
        } else {
            return this.processWithinClause(filter, null, t);
        }
    }

    /**
     * Without a clause this is the plain auto task. Otherwise the clause becomes an inner task,
     * the converted task is filtered by it, and a negated clause yields a BooleanCompositeTask of
     * the plain task and the masked filtered task; the result is marked kind 1.
     */
    public PrismTask makePrismAroundTask(ConvertedTask ct, Object aroundclause) {
        if (aroundclause == null) {
            return this.makePrismTask(ct, null);
        } else {
            AutoFingerprintMask mask = new AutoFingerprintMask(ct);
            PrismTask t = null;
            // The clause's negation is read and then cleared on the clause object itself, since
            // negate toggles; the negation is rebuilt structurally below instead of living in the
            // inner task.
            boolean negated = false;
            if (aroundclause instanceof VariableX) {
                negated = ((VariableX)aroundclause).negated();
                if (negated) {
                    ((VariableX)aroundclause).negate();
                }
            }

            if (aroundclause instanceof PrismTask) {
                negated = ((PrismTask)aroundclause).negated();
                if (negated) {
                    ((PrismTask)aroundclause).negate();
                }
            }

            // A variable clause uses the task stored under its symbol; failing that, a plain
            // PrismTask is built on the variable's fingerprint, which throws if the name is
            // undefined.
            if (aroundclause instanceof VariableX) {
                Object var = this.getSymbol(((VariableX)aroundclause).value_);
                if (var != null && var instanceof PQLElement) {
                    PQLElement e = (PQLElement)var;
                    if (e.value_ instanceof PrismTask) {
                        t = (PrismTask)e.value_;
                    } else if (this.infer) {
                        // This method declares no throws clause, so PQLException is unchecked.
                        throw new PQLException("the iaround clause can only used in nested queries.");
                    }
                }

                if (t == null) {
                    PrismFingerprint f = this.getFingerprint((VariableX)aroundclause, null);
                    t = new PrismTask(f);
                }
            } else if (aroundclause instanceof PrismTask) {
                t = (PrismTask)aroundclause;
            }

            // The mask used in the negated case describes the converted task's own fingerprint,
            // not the clause.
            t = new FilteredTask(ct, t, 1);
            if (negated) {
                t.setMask(mask);
                PrismTask outertask = this.makePrismTask(ct, null);
                t = new BooleanCompositeTask(outertask, t, 4);
            }

            t.setKind(1);
            return t;
        }
    }

    /**
     * x must name a defined symbol that is neither UNKNOWN nor bound to a task. Without a clause
     * the plain task on x's fingerprint is returned.
     */
    public PrismTask makePrismAroundTask(VariableX x, Object aroundclause) {
        Object o = this.getSymbol(x.value_);
        if (o == null) {
            throw new PQLException(new StringBuffer("Filter ").append(x.value_).append(" is undefined.").toString());
        } else {
            PQLElement element = (PQLElement)o;
            if (element.type_ == PQLElement.UNKNOWN) {
                throw new PQLException(new StringBuffer("Variable ").append(element.name_).append(" type: ").append(element.type_).append(" is illegal. Only filters are allowed").toString());
            } else if (element.value_ instanceof PrismTask) {
                throw new PQLException(new StringBuffer("Task definition ").append(element.name_).append(" is not allowed at this position of the query").toString());
            } else {
                // The fingerprint of x is built before the clause is examined, so an unresolvable
                // x throws even when no clause is given.
                PrismFingerprint finger = this.getFingerprint(x, null);
                PrismTask t = null;
                if (aroundclause == null) {
                    return new PrismTask(finger);
                } else {
                    boolean negated = false;
                    if (aroundclause instanceof VariableX) {
                        negated = ((VariableX)aroundclause).negated();
                        if (negated) {
                            ((VariableX)aroundclause).negate();
                        }
                    }

                    if (aroundclause instanceof PrismTask) {
                        negated = ((PrismTask)aroundclause).negated();
                        if (negated) {
                            ((PrismTask)aroundclause).negate();
                        }
                    }

                    if (aroundclause instanceof VariableX) {
                        Object var = this.getSymbol(((VariableX)aroundclause).value_);
                        if (var != null && var instanceof PQLElement) {
                            PQLElement e = (PQLElement)var;
                            if (e.value_ instanceof PrismTask) {
                                t = (PrismTask)e.value_;
                            } else if (this.infer) {
                                throw new PQLException("the iaround clause can only used in nested queries.");
                            }
                        }

                        if (t == null) {
                            PrismFingerprint f = this.getFingerprint((VariableX)aroundclause, null);
                            t = new PrismTask(f);
                        }
                    } else if (aroundclause instanceof PrismTask) {
                        t = (PrismTask)aroundclause;
                    }

                    // Same construction as the ConvertedTask overload, except that x's fingerprint
                    // is the subject and the negated case takes its mask from x through getMasks.
                    t = new FilteredTask(finger, t, 1);
                    if (negated) {
                        t.setMask(this.getMasks(x, null));
                        PrismTask outertask = new PrismTask(finger);
                        t = new BooleanCompositeTask(outertask, t, 4);
                    }

                    t.setKind(1);
                    return t;
                }
            }
        }
    }

    /**
     * A symbol already bound to a task is returned as stored, and the within clause is then not
     * applied to it.
     */
    public PrismTask makePrismTask(VariableX x, Object withinclause) throws PQLException {
        try {
            Object o = this.getSymbol(x.value_);
            PrismTask t;
            if (o != null && o instanceof PQLElement) {
                PQLElement e = (PQLElement)o;
                if (e.value_ instanceof PrismTask) {
                    t = (PrismTask)e.value_;
                    return t;
                }
            }

            PrismFingerprint f = this.getFingerprint(x, null);
            // Overrides any confinement getFingerprint set, taking the one recorded in intable for
            // the element named by x.
            f.confinement_ = this.getSymbol(x.value_) == null ? null : (PrismFingerprint)this.intable.get(this.getSymbol(x.value_));
            t = new PrismTask(f);
            if (withinclause == null) {
                return t;
            } else {
                t = this.processWithinClause(withinclause, f, t);
                return t;
            }
        } catch (PQLException ex) {
            throw ex;
        }
    }

    /**
     * Handles three clause shapes: a variable naming a filter or task, a task with a fingerprint
     * subject, and a task with an AutoFingerprintTask subject; any other combination throws.
     */
    private PrismTask processWithinClause(Object withinclause, PrismFingerprint f, PrismTask t) {
        if (withinclause instanceof VariableX) {
            VariableX filter = (VariableX)withinclause;
            Object var = this.getSymbol(filter.value_);
            if (var == null) {
                throw new PQLException(new StringBuffer("Filter ").append(filter.value_).append(" is undefined.").toString());
            } else {
                PQLElement element = (PQLElement)var;
                if (element.type_ == PQLElement.UNKNOWN) {
                    throw new PQLException(new StringBuffer("Variable ").append(element.name_).append(" type: ").append(element.type_).append(" is illegal. Only filters are allowed").toString());
                } else {
                    PrismMask mask = null;
                    // A symbol whose value is a VariableX is a filter definition: its mask is
                    // attached to t and t is returned unchanged; any other value is taken to be a
                    // task.
                    if (element.value_ instanceof VariableX) {
                        if (this.infer) {
                            throw new PQLException("the iwithin clause can only used in nested queries.");
                        }

                        mask = this.getMasks(filter, null);
                        t.setMask(mask);
                    } else {
                        PrismTask task = (PrismTask)element.value_;
                        // negate() toggles a task, so a negated use negates a pass-through task
                        // over the one stored under the symbol, which stays as it is for later uses.
                        if (filter.negated()) {
                            task = new NestedTask(task, (PrismFingerprint)null);
                            task.negate();
                        }

                        // f is null only on the ConvertedTask path, where t is the
                        // AutoFingerprintTask to nest under.
                        if (f != null) {
                            t = new NestedTask(task, f);
                        } else {
                            t = new NestedTask(task, (AutoFingerprintTask)t);
                        }

                        ((NestedTask)t).inferred(this.infer);
                    }

                    return t;
                }
            }
        } else if (withinclause instanceof PrismTask && f != null) {
            t = new NestedTask((PrismTask)withinclause, f);
            ((NestedTask)t).inferred(this.infer);
            return t;
        } else if (!(withinclause instanceof PrismTask) || !(t instanceof AutoFingerprintTask)) {
            throw new PQLException("Compiler error: within clause has mysterious tokens");
        } else {
            t = new NestedTask((PrismTask)withinclause, (AutoFingerprintTask)t);
            ((NestedTask)t).inferred(this.infer);
            return t;
        }
    }

    /**
     * Walks a composite tree; at each atomic leaf the leaf's current pattern becomes p's target
     * and p replaces it. For a composite of leaves A and B, both end up sharing p and p's target
     * is B's former pattern, since B is visited last. Other fingerprint kinds are left untouched.
     */
    private void populateREPattern(REPattern p, PrismFingerprint fp) {
        if (fp instanceof AtomicFingerprint) {
            p.setTargetPattern(((AtomicFingerprint)fp).getPattern());
            ((AtomicFingerprint)fp).setPattern(p);
        } else if (fp instanceof CompositeFingerprint) {
            PrismFingerprint[] fps = ((CompositeFingerprint)fp).getFingerprints();
            this.populateREPattern(p, fps[0]);
            this.populateREPattern(p, fps[1]);
        }

    }

    /**
     * Resolves x to a fingerprint. Compound variables combine their two sides, ID variables follow
     * the symbol table until a literal is reached, and a literal takes its type from root, the
     * element whose compound definition contains it. x's negation is applied once at the end of
     * whichever path is taken.
     */
    public PrismFingerprint getFingerprint(VariableX x, PQLElement root) throws PQLException {
        PrismFingerprint f = null;
        if (x instanceof CompoundVariableX) {
            CompoundVariableX cx = (CompoundVariableX)x;
            PrismFingerprint left = this.getFingerprint(cx.getLeft(), root);
            PrismFingerprint right = this.getFingerprint(cx.getRight(), root);
            REPattern p;
            // A single regular-expression side is folded into the patterns of the other side
            if (left instanceof RegExpFingerprint && !(right instanceof RegExpFingerprint)) {
                RegExpFingerprint fp = (RegExpFingerprint)left;
                p = (REPattern)fp.getPattern();
                this.populateREPattern(p, right);
                f = right;
            } else if (!(left instanceof RegExpFingerprint) && right instanceof RegExpFingerprint) {
                RegExpFingerprint fp = (RegExpFingerprint)right;
                p = (REPattern)fp.getPattern();
                this.populateREPattern(p, left);
                f = left;
            } else {
                // Two regular-expression sides, or neither, are kept as separate operands joined
                // by the compound's relationship.
                f = new CompositeFingerprint(left, right, cx.getRelationship());
            }
        } else if (x.type_ == VariableX.ID) {
            Object o = this.getSymbol(x.value_);
            if (o == null) {
                throw new PQLException(new StringBuffer("Variable ").append(x.value_).append(" is undefined.").toString());
            }

            PQLElement element = (PQLElement)o;
            if (!(element.value_ instanceof CompoundVariableX)) {
                // Only these eight pattern types can resolve to a fingerprint; FILTER, QUERY and
                // the others are rejected.
                if (element.type_ != PQLElement.LEXPATTERN && element.type_ != PQLElement.CALLPATTERN && element.type_ != PQLElement.GROUPPATTERN && element.type_ != PQLElement.FIELDPATTERN && element.type_ != PQLElement.FIELDREFPATTERN && element.type_ != PQLElement.BRANCH && element.type_ != PQLElement.ANYPATTERN && element.type_ != PQLElement.TYPEPATTERN) {
                    throw new PQLException(new StringBuffer("Variable ").append(element.name_).append(" type: ").append(element.type_).append(" is unknown.").toString());
                }

                VariableX value = (VariableX)element.value_;
                // An ID value is an alias and resolves recursively, its own negation applied
                // inside that call; a literal value is built directly with its negation on the
                // pattern.
                if (value.type_ == VariableX.ID) {
                    f = this.getFingerprint(value, root);
                    // A BRANCH element wraps a non-block fingerprint in a control-block pattern,
                    // using the ID looked up from its info.
                    if (element.type_ == PQLElement.BRANCH && !(f instanceof CBFingerprint)) {
                        CBPattern p = new CBPattern(ControlBlock.getID(element.info_.toString()), ((AtomicFingerprint)f).getPattern());
                        f = new CBFingerprint(p);
                    }
                } else {
                    f = makeFingerprint(element.type_, value.value_, value.negated());
                }

                f.confinement_ = (PrismFingerprint)this.intable.get(element);
            } else {
                // A compound definition is resolved with the element as root so its literals get
                // its type; the return here skips the final negation block, which would negate a
                // second time.
                f = this.getFingerprint((VariableX)element.value_, element);
                if (x.negated()) {
                    f.negate();
                }

                return f;
            }
        } else {
            // root must be the enclosing element here; literals reach this branch through the
            // compound-definition path above.
            f = makeFingerprint(root.type_, x.value_, x.negated());
        }

        if (x.negated()) {
            f.negate();
        }

        return f;
    }

    /**
     * Builds the pattern and fingerprint for a literal of the given type. Simple types negate the
     * pattern; ANYPATTERN builds a composite and negates the fingerprint instead.
     */
    public static PrismFingerprint makeFingerprint(int type, String value, boolean negated) {
        PrismPattern p = null;
        PrismFingerprint fp = null;
        switch(type) {
        case PQLElement.CALLPATTERN:
            p = Util.extractFieldRefPattern(value);
            fp = new InvocationFingerprint(p);
            break;
        case PQLElement.LEXPATTERN:
            p = new REPattern(value);
            fp = new RegExpFingerprint(p);
            break;
        case PQLElement.GROUPPATTERN:
            p = new REPattern(value);
            fp = new GroupFingerprint(p);
            break;
        case PQLElement.TYPEPATTERN:
            // A bare type name is widened to any method of it: "java.io.File" becomes
            // "java.io.File.__wild_method__(..)".
            if (value.indexOf("(") < 0) {
                value = new StringBuffer(String.valueOf(value)).append(".").append("__wild_method__").append("(..)").toString();
            }

            p = new InvocationPattern(value);
            fp = new TypeFingerprint(p);
            break;
        case PQLElement.FIELDPATTERN:
            // A value whose "(" appears after the first character looks like a method and is
            // rejected.
            if (value.indexOf("(") > 0) {
                throw new PQLException(new StringBuffer("Invalid definition for field reference: ").append(value).toString());
            }

            p = Util.extractFieldRefPattern(value);
            fp = new TypeFingerprint(p);
            ((TypeFingerprint)fp).isField = true;
            break;
        case PQLElement.FIELDREFPATTERN:
            if (value.indexOf("(") > 0) {
                throw new PQLException(new StringBuffer("Invalid definition for field reference: ").append(value).toString());
            }

            p = Util.extractFieldRefPattern(value);
            fp = new InvocationFingerprint(p);
            ((InvocationFingerprint)fp).fieldref = true;
            break;
        case PQLElement.ANYPATTERN:
            CompositeFingerprint any;
            PrismFingerprint typep;
            PrismFingerprint callp;
            // A bare name such as "Foo" yields a type fingerprint on "Foo.__wild_method__(..)" and
            // a call fingerprint on "Foo.*(..)", combined with code 3.
            if (value.indexOf("(") < 0) {
                typep = makeFingerprint(PQLElement.TYPEPATTERN, value, false);
                callp = makeFingerprint(PQLElement.CALLPATTERN, new StringBuffer(String.valueOf(value)).append(".*(..)").toString(), false);
                any = new CompositeFingerprint(typep, callp, 3);

                try {
                    // Both field fingerprints are built before any is extended, so a failure in
                    // either leaves both out.
                    PrismFingerprint fieldp = makeFingerprint(PQLElement.FIELDPATTERN, new StringBuffer(String.valueOf(value)).append(" *..*.*").toString(), false);
                    PrismFingerprint fieldrefp = makeFingerprint(PQLElement.FIELDREFPATTERN, new StringBuffer(String.valueOf(value)).append(" *..*.*").toString(), false);
                    any = new CompositeFingerprint(any, fieldp, 3);
                    any = new CompositeFingerprint(any, fieldrefp, 3);
                } catch (PQLException e) {
                    // field parts are optional; keep the type and call parts
                }
            } else {
                // A value containing "(" is already a method signature, so it is used unchanged
                // for both the call and the type parts.
                callp = makeFingerprint(PQLElement.CALLPATTERN, value, false);
                typep = makeFingerprint(PQLElement.TYPEPATTERN, value, false);
                any = new CompositeFingerprint(typep, callp, 3);
            }

            fp = any;
            // p is still null on this path, so negation goes on the composite and the method
            // returns before the pattern negation below.
            if (negated) {
                fp.negate();
            }

            return fp;
        case PQLElement.FILTER:
        case PQLElement.QUERY:
        case PQLElement.UNKNOWN:
        case PQLElement.FINGERPRINT:
        // FILTER, QUERY, UNKNOWN, FINGERPRINT and any other value have no fingerprint form and always throw.
        default:
            throw new PQLException(new StringBuffer("Type ID ").append(type).append(" is unknown. This is a compiler bug.").toString());
        }

        if (negated) {
            p.negate();
        }

        return fp;
    }

    /**
     * Mirrors getFingerprint for masks: compounds become CompositeMask, ID variables follow the
     * symbol table, and literals take their type from root. The symbol named by an ID variable is
     * expected to exist here, since it is not checked for null.
     */
    public PrismMask getMasks(VariableX x, PQLElement root) throws PQLException {
        if (x instanceof CompoundVariableX) {
            CompoundVariableX cx = (CompoundVariableX)x;
            PrismMask left = this.getMasks(cx.getLeft(), root);
            PrismMask right = this.getMasks(cx.getRight(), root);
            return new CompositeMask(left, right, cx.getRelationship());
        } else if (x.type_ == VariableX.ID) {
            PQLElement element = this.getSymbol(x.value_);
            VariableX definition = (VariableX)element.value_;
            if (definition instanceof CompoundVariableX) {
                PrismMask mask = this.getMasks(definition, element);
                // setNegated assigns x's flag to the combined mask, replacing whatever negation
                // the mask had.
                mask.setNegated(x.negated());
                return mask;
            } else if (element.type_ == PQLElement.FILTER) {
                return this.getMasks(definition, element);
            } else {
                PrismMask m = this.makePrismMask(element.type_, definition.value_, x.negated());
                // A BRANCH mask is created with kind 0 in makePrismMask; the real control-block ID
                // from the element's info is set here.
                if (element.type_ == PQLElement.BRANCH) {
                    ((CBMask)m).setKind(ControlBlock.getID(element.info_.toString()));
                }

                return m;
            }
        } else {
            return this.makePrismMask(root.type_, x.value_, x.negated());
        }
    }

    /**
     * Each call uses a new engine and resets the task first. A null footprint set is logged and
     * leaves currentresults_ and the listeners untouched.
     */
    public void evaluateTask(PrismTask p) {
        PrismEngine myengine = new PrismEngine();
        p.reset();
        myengine.runTask(p);
        FootprintSet set = p.getFootprints();
        if (set == null) {
            Logger.log("No match.");
        } else {
            this.currentresults_ = set;

            for(int i = 0; i < this.listeners_.size(); ++i) {
                ((IPrismTaskListener)this.listeners_.get(i)).finished();
            }

        }
    }

    /**
     * Names generated by getNextVarName are skipped, as is any user name that happens to start
     * with the same prefix; the order follows Hashtable enumeration.
     */
    public IResult listSymbol() {
        Vector v = new Vector();
        Enumeration e = this.table_.keys();

        while(e.hasMoreElements()) {
            Object key = e.nextElement();
            if (!key.toString().startsWith(this.basename)) {
                v.add(this.table_.get(key));
            }
        }

        return new Result(v);
    }

    /**
     * Translate intermediate data to Mask structures.
     */
    private PrismMask makePrismMask(int type, String value, boolean negate) {
        PrismMask mask = null;
        PrismPattern p = null;
        switch(type) {
        // CALLPATTERN, LEXPATTERN, GROUPPATTERN, TYPEPATTERN, FIELDREFPATTERN and BRANCH are
        // handled; FIELDPATTERN, ANYPATTERN and any other type reach default and throw.
        case PQLElement.CALLPATTERN:
            mask = new MsgMask();
            p = new InvocationPattern(value);
            break;
        case PQLElement.LEXPATTERN:
            mask = new REMask();
            p = new REPattern(value);
            break;
        case PQLElement.GROUPPATTERN:
            mask = new GroupMask();
            p = new REPattern(value);
            break;
        case PQLElement.TYPEPATTERN:
            mask = new TypeMask();
            // Bare type names are widened as in makeFingerprint, and the pattern is marked kind 1.
            if (value.indexOf("(") < 0) {
                value = new StringBuffer(String.valueOf(value)).append(".__wild_method__(..)").toString();
            }

            p = new InvocationPattern(value);
            ((InvocationPattern)p).setKind(1);
            break;
        case PQLElement.FIELDREFPATTERN:
            mask = new TypeMask();
            p = Util.extractFieldRefPattern(value);
            break;
        case PQLElement.BRANCH:
            // value is a symbol name; the loop follows each element's VariableX value while it
            // names another symbol, stopping at the first element whose value is a literal.
            PQLElement e = this.getSymbol(value);

            Object o;
            while((o = this.getSymbol(((VariableX)e.value_).value_)) != null) {
                e = (PQLElement)o;
            }

            // The innermost element's mask, with the negation passed down, is wrapped in a
            // control-block mask of kind 0, which getMasks later replaces.
            mask = this.makePrismMask(e.type_, ((VariableX)e.value_).value_, negate);
            mask = new CBMask(0, mask);
            return mask;
        default:
            throw new PQLException(new StringBuffer("Invalid filter definition ").append(value).toString());
        }

        // Negation is expressed by excluding the pattern rather than including it.
        if (negate) {
            mask.excludes(p);
        } else {
            mask.includes(p);
        }

        return mask;
    }

    /**
     * The same listener may be registered more than once and is then notified once per
     * registration.
     */
    public void registerListener(IPrismTaskListener l) {
        this.listeners_.add(l);
    }

    public Vector processBatch(Vector v) {
        PrismTask[] tasks = new PrismTask[v.size()];
        Vector r = new Vector();
        // The whole vector is copied into one array and run as a single batch on a new engine.
        v.copyInto(tasks);
        PrismEngine myengine = new PrismEngine();
        try {
            // An engine failure is printed and answers its message, as a failing eval does, since
            // the tasks after it have not run.
            myengine.runBatch(tasks);
        } catch (Exception e) {
            e.printStackTrace();
            // The wrapped exception carries only the original message, which may be null.
            throw new PQLException(e.getMessage());
        }

        // Results are collected in the same order as the input vector.
        for(int i = 0; i < tasks.length; ++i) {
            r.add(tasks[i].getResult());
        }

        return r;
    }
}
