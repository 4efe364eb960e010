/*
 * Static helpers for the query framework: turning footprint sets into patterns, masks and
 * fingerprints; combining footprint sets and position ranges; walking scope chains and type
 * hierarchies; and resolving sent messages to method declarations. The table_ cache is filled by
 * preresolve and read by getDeclaration, which otherwise resolves each message live. Resolution
 * looks the receiver up in the current world, scans its methods with findDefinition, then climbs
 * supertypes level by level. getForeignDeclaration falls back to BCEL Repository classes and
 * convertForeignMessage builds a JMethod for them. composeFingerprint relies on convertToPattern,
 * which maps each element through convert, and the scope-aware merges are forwarded to ScopeMerge.
 */
package prism.framework;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.bcel.Repository;
import org.apache.bcel.classfile.JavaClass;

import prism.Prism;
import prism.callex.CBFingerprint;
import prism.callex.InvocationFingerprint;
import prism.callex.REMask;
import prism.callex.TypeFingerprint;
import prism.callex.TypeMask;
import prism.error.PrismException;
import prism.framework.footprint.FootprintSet;
import prism.framework.footprint.PrismFootprint;
import prism.framework.index.Block;
import prism.framework.index.ControlBlock;
import prism.framework.index.DU;
import prism.framework.index.ForeignDU;
import prism.framework.index.JDU;
import prism.framework.index.JMethod;
import prism.framework.index.Method;
import prism.framework.index.OODU;
import prism.framework.index.PrismWorld;
import prism.framework.index.SentMessage;
import prism.framework.index.SingleNameSpace;
import prism.framework.index.SourceElement;
import prism.framework.index.Variable;
import prism.pattern.ArrayPattern;
import prism.pattern.CBPattern;
import prism.pattern.FieldRefPattern;
import prism.pattern.InvocationPattern;
import prism.pattern.NamePattern;
import prism.pattern.PrismPattern;
import prism.pattern.REPattern;

/**
 * This class contains some useful routines
 */

public class Util {
    /**
     * Declaration cache keyed by SentMessage.toString(); each value is either the resolved Method
     * or the shared empty string stored by preresolve for a message with no declaration. It is
     * static, so every caller sees the same entries.
     */
    private static Hashtable table_ = new Hashtable();
    /**
     * Gates both log and error; when false, both methods print nothing.
     */
    public static boolean verbose = true;
    /**
     * Writes to standard output only while verbose is set.
     */
    public static void log(String s) {
        if (verbose)
            System.out.println(s);
    }

    /**
     * Same gate as log, but writes to standard error.
     */
    public static void error(String s) {
        if (verbose)
            System.err.println(s);
    }

    //convert footprint set to pattern. It will remove duplicate
    public static PrismPattern convertToPattern(FootprintSet set) {
        // Duplicates are removed by equality of the wrapped source element (getFootprint()), not
        // of the footprint, so two footprints over equal elements yield one sub-pattern.
        PrismFootprint[] fps = set.getFootprints();
        HashSet mset = new HashSet(); //convert it to hashset to get rid of duplicates
        for (int i = 0; i < fps.length; i++) {
            mset.add(fps[i].getFootprint());
        }
        ArrayPattern p = new ArrayPattern();
        // HashSet iteration order is unspecified, so sub-patterns are not added to the
        // ArrayPattern in the order of the footprint array.
        Iterator it = mset.iterator();
        while (it.hasNext()) {
            SourceElement e = (SourceElement) it.next();
            p.addPattern(convert(e));
        }

        return p;
    }

    /**
     * Tests run in sequence and the first matching branch wins, so the field-reference SentMessage
     * test must stay before the general SentMessage one, and ControlBlock before Block. An element
     * matching no branch reaches the exception at the end.
     */
    public static PrismPattern convert(SourceElement el) {
        if (el instanceof SingleNameSpace) {
            return new REPattern(el.fullName());
        }
        if (el instanceof DU) {
            // A whole unit becomes an invocation pattern over any of its methods with any argument
            // list, using the "(..)" suffix.
            InvocationPattern p = new InvocationPattern(el.fullName() + "."  + "__wild_method__" + "(..)");
            p.setKind(1);
            return p;
        }

        if (el instanceof Method) {
            InvocationPattern p = new InvocationPattern(el.fullName());
            p.setKind(1);
            return p;
        }

        if (el instanceof Variable) {
            Variable v = (Variable) el;
            // The type, optional scope and name are joined as "type scope.name". For type int,
            // scope a.B and name x this gives "int a.B.x", which extractFieldRefPattern splits
            // into type pattern "int" and invocation "a.B.x(..)". With no scope the middle part is
            // dropped, giving "int x".
            String scopePrefix = (v.getScope() == null) ? "" : v.getScope().fullName() + ".";
            return extractFieldRefPattern(v.getVarType() + " " + scopePrefix + v.getVarName());
        }

        // Field-reference messages become field-reference patterns built from their full name, not
        // invocation patterns.
        if (el instanceof SentMessage && ((SentMessage) el).isFieldRef_)
            return extractFieldRefPattern(el.fullName());

        if (el instanceof SentMessage) {
            InvocationPattern p = new InvocationPattern((SentMessage) el);
            p.setKind(0);
            return p;
        }

        if (el instanceof ControlBlock) {
            // The condition is converted recursively, so its pattern kind depends on the condition
            // element's own type.
            return new CBPattern(((ControlBlock)el).getKind(),
                                 convert(((ControlBlock)el).getCondition()));

        }

        // A plain block has no pattern of its own and is represented by the pattern of its
        // enclosing scope, recursing outward until a non-Block scope is met.
        if (el instanceof Block) {
            return convert(((Block) el).getScope());
        }


        throw new PrismException("Unknown footprint type. Binary type is " + el.getClass().toString()
                                 + " value is " + el.toString());
    }


    /**
     * Combines two footprint sets by kind: 2 keeps footprints on both sides, 3 adds right's new
     * footprints to left, 4 keeps footprints found on only one side. The result type is left's
     * unless that is -1, then right's. Kinds 3 and 4 mutate and return the input sets themselves
     * rather than copies. Any other kind returns an empty typed set.
     */
    public static FootprintSet merge(FootprintSet left, FootprintSet right, int kind) {
        FootprintSet results = new FootprintSet();
        Hashtable set = new Hashtable();
        // Both null gives an empty set whose type is left unset.
        if (left == null && right == null)
            return results;
        if (left != null && right != null) {
            // Exceptions from the size checks are printed and swallowed, and merging continues.
            try {
                if (left.size() == 0 &&
                    right.size() == 0
                    ) {
                    results.setType((left.getType() == -1) ? right.getType() : left.getType());
                    return results;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            results.setType((left.getType() == -1) ? right.getType() : left.getType());

            // Early exits when exactly one side is empty. For kind 2 the intersection is empty, so
            // the empty typed result is returned. For kinds 3 and 4 the non-empty side is returned
            // as is, and that is the same object the caller passed in.
            switch (kind) {
            case 2:
                if (
                    (left.size() != 0 &&
                     right.size() == 0)
                    ||
                    (left.size() == 0 &&
                     right.size() != 0)
                    )
                    return results;
                break;
            case 3:
            case 4:
                //hack for weak join
                if (left.size() != 0 &&
                    right.size() == 0)
                    return left;
                if (left.size() == 0 &&
                    right.size() != 0)
                    return right;
                break;
            default:
                break;
            }

            //pump all locations into the table
            if (!(left.size() == 0 ||
                right.size() == 0)) {
                Iterator iterator = left.getIterator();
                while (iterator != null && iterator.hasNext()) {
                    PrismFootprint footprint = (PrismFootprint)iterator.next();
                    String s = footprint.hashString();
                    set.put(s, footprint);
                }
            }

            switch (kind) {
            case 2: //keep the footprints found on both sides
                // For each right footprint whose hash string is known, the left-side footprint
                // stored under that key is collected. The result therefore holds left's objects,
                // not right's.
                Iterator iterator = right.getIterator();
                while (right != null && iterator.hasNext()) {
                    PrismFootprint footprint = (PrismFootprint) iterator.next();
                    String s = footprint.hashString();
                    if(set.containsKey(s)){
                        results.collect((PrismFootprint)set.get(footprint.hashString()));
                    }
                }
                break;
            // Example: left {A,B} and right {B,C} by hash string leave left as {A,B,C}, and that
            // same left object is returned.
            case 3: //add the footprints of right that are not in left
                if (right!=null) {
                    iterator = right.getIterator();
                    while (iterator != null && iterator.hasNext()) {
                        PrismFootprint footprint = (PrismFootprint) iterator.next();
                        if (!set.containsKey(footprint.hashString())) {
                            left.collect(footprint);
                        }
                    }
                }
                results=left;
                break;
            // Example: left {A,B} and right {B,C} yield {A,C}. Shared footprints are removed from
            // left at once, but they are only queued for removal from right, because right is
            // still being iterated. Note that left.remove is passed the right-side footprint, not
            // left's stored one.
            case 4: //keep the footprints found on only one side
                HashSet tempset = new HashSet();
                iterator = right.getIterator();
                while (iterator != null && iterator.hasNext()) {
                    PrismFootprint footprint = (PrismFootprint) iterator.next();
                    if (set.containsKey(footprint.hashString())) {
                        left.remove(footprint);
                        tempset.add(footprint);
                    }
                }
                iterator=tempset.iterator();
                while(iterator.hasNext()){
                    right.remove((PrismFootprint)iterator.next());
                }
                // Whatever remains in right is appended to left, and left is returned; both inputs
                // are altered.
                left.collect(right);
                return left;
            }
            return results;
        }
        // Reached only when exactly one side is null; for kind 2 the intersection is empty but
        // takes the non-null side's type.
        if (kind == 2) {
            results.setType((left == null) ? right.getType() : left.getType());
            return results;
        }
        // For other kinds the non-null set itself is returned.
        return (left == null) ? right : left;
    }


    //merge a set of locations. "and" : merge them to get only one; "or": just eliminate duplicate
    public static PrismFootprint[] mergeRange(PrismFootprint[] locations, int kind) {
        if (locations.length <= 1){
            return locations;
        }
        Vector result = new Vector();
        // TreeSet treats footprints with equal start and end positions as duplicates and keeps
        // only the first added; ranges sharing a start are ordered by their end.
        TreeSet sortedset = new TreeSet(new Comparator() {
            public int compare(Object left, Object right) {
                PrismFootprint l = (PrismFootprint) left;
                PrismFootprint r = (PrismFootprint) right;
                int start = l.getStartPosition() - r.getStartPosition();
                return start != 0 ? start : l.getEndPosition() - r.getEndPosition();
            }
        }); //sort according to starting location
        //first sort the locations
        for (int i = 0; i < locations.length; i++) {
            sortedset.add(locations[i]);
        }
        // From here on only the de-duplicated, sorted array is used.
        PrismFootprint[] all = new PrismFootprint[sortedset.size()];
        sortedset.toArray(all); //convert it to array
        PrismFootprint currentlocation = all[0];
        for (int i = 1; i < all.length; i++) {
            if(kind==3){ //or
                // Touching ranges count as overlapping: for example [0,10] and [10,15] merge into
                // [0,15]. A full run of [0,10], [5,20], [30,40] produces [0,20] and [30,40].
                if(currentlocation.getEndPosition() >= all[i].getStartPosition())
                {
                    // A range wholly inside the current one leaves the end unchanged, so the
                    // merged range never shrinks.
                    if(currentlocation.getEndPosition() <= all[i].getEndPosition())
                        currentlocation.setEndPosition(all[i].getEndPosition());
                }else {
                    // A gap closes the current range, and the next footprint starts a new one.
                    result.add(currentlocation);
                    currentlocation=all[i];
                }
            }
            if(kind==2){ //and
                // Each range is compared with the running intersection, not the first range. For
                // example, [0,10], [5,20], [8,30] narrows to [5,10] and then to [8,10]. Any
                // disjoint pair gives null for the whole call.
                if(currentlocation.getEndPosition() < all[i].getStartPosition() ||    currentlocation.getStartPosition() > all[i].getEndPosition()){
                    return null; //nothing are found for now
                }
                // The new start is the later of the two starts and the new end is the earlier of
                // the two ends.
                int newstart = (currentlocation.getStartPosition() >= all[i].getStartPosition()) ?  currentlocation.getStartPosition() : all[i].getStartPosition();
                int newend = (currentlocation.getEndPosition() >= all[i].getEndPosition()) ? all[i].getEndPosition() : currentlocation.getEndPosition();
                currentlocation.setStartPosition(newstart);
                currentlocation.setEndPosition(newend);
            }
        }
        // The last open range is added here because the loop adds a range only when a gap follows
        // it.
        result.add(currentlocation);

        PrismFootprint[] ls = new PrismFootprint[result.size()];
        result.copyInto(ls);
        return ls;
    }
    /**
     * an simple version of intersection when several conditions are given
     */
    public static FootprintSet mergeWeak(FootprintSet left, FootprintSet right, int kind) {
        //first put all elements in a hashtable, based on the high-level scope
        Hashtable byTopScope = new Hashtable();
        // Footprints from both sides are pooled and grouped by the full name of their outermost
        // scope, so ranges are merged only within the same top-level scope. extractTopScopeName
        // throws for a footprint with no scope.
        Iterator iterator = left.getIterator();
        while(iterator.hasNext()){
            PrismFootprint footprint = (PrismFootprint)iterator.next();
            String classname = extractTopScopeName(footprint);
            if(byTopScope.get(classname)==null)
                byTopScope.put(classname, new Vector());
            Vector sections=(Vector)byTopScope.get(classname);
            sections.add(footprint);
        }

        iterator = right.getIterator();
        while(iterator.hasNext()){
            PrismFootprint footprint = (PrismFootprint)iterator.next();
            String classname = extractTopScopeName(footprint);
            if(byTopScope.get(classname)==null)
                byTopScope.put(classname, new Vector());
            Vector sections=(Vector)byTopScope.get(classname);
            sections.add(footprint);
        }

        FootprintSet returnset = new FootprintSet();
        PrismFootprint[] l;
        Enumeration entries = byTopScope.keys();
        // Hashtable key order is unspecified, so the order of scopes in the returned set is too.
        while(entries.hasMoreElements()){

            Vector footprints = (Vector)byTopScope.get(entries.nextElement());
            l= new PrismFootprint[footprints.size()];
            footprints.copyInto(l);
            // With kind 2, footprints of one group are intersected with each other whichever side
            // they came from. A scope with a single footprint, for example one found only in left,
            // is returned unchanged by mergeRange and is kept.
            l=mergeRange(l,kind);
            // Only the kind 2 path can return null, and then this scope contributes nothing.
            if(l==null) //nothing found for this scope
                continue;
            for(int i=0;i<l.length;i++){
                returnset.collect(l[i]);
            }
        }
        return returnset;
    }
    /**
     * Instance method, unlike the rest of the class. The new mask includes the pattern when
     * include is true and excludes it otherwise.
     */
    public PrismMask convertToMask(PrismPattern p, boolean include) {
        PrismMask mask = null;
        // Only invocation (single or array) and regular-expression patterns can become masks; any other pattern
        // throws.
        if (p instanceof InvocationPattern || p instanceof ArrayPattern)
            mask = new TypeMask();
        if (p instanceof REPattern)
            mask = new REMask();
        if (mask != null) {
            if (include)
                mask.includes(p);
            else
                mask.excludes(p);
            return mask;
        }
        throw new PrismException("I don't know how to convert this pattern " + p.getClass().toString() +
                                 " to a mask");
    }


    //get top scope for a given element, until it has no further scope
    private static SourceElement getTopScope(SourceElement el) {
        // Follows getScope links upward and returns the first element with no scope; an element
        // without a scope is its own top scope.
        if (el.getScope() == null)
            return el;
        else {
            return getTopScope(el.getScope());
        }
    }

    //get an array of scopes for a given object at the same level
    public static SourceElement[] getAllScopesofLevel(SourceElement o, int level) {
        // Collects every enclosing element at the given level, innermost first. For a method in
        // class Inner nested in class Outer inside a namespace, level 2 yields Inner, then Outer.
        // The namespace scores 0, which is below 2, so the walk stops there.
        Vector v = new Vector();
        do {
            // Each round starts from the scope of the last element found, so the next match is
            // strictly outside the previous one.
            SourceElement e = getScopeAtLevel(o, level);
            if (e == null)
                break;
            else {
                v.add(e);
                o = e.getScope();
            }
        } while (true);

        SourceElement[] es = new SourceElement[v.size()];
        v.copyInto(es);

        return es;
    }

    //find the parent of a given level
    public static SourceElement getScopeAtLevel(Object o, int level) {
        prism.framework.index.SourceElement e = null;
        if (o == null)
            return null;
        if (!(o instanceof SourceElement)) {
            throw new PrismException(
                "Don't know how to get scope for " + " object type: " +
                o.getClass().toString());
        } else {
            e = (prism.framework.index.SourceElement) o;
        }

        //get the current object's scope first before getting into this function
        int actual = getScope(o);
        // The walk stops early once the current element's code is below the requested level, which
        // relies on enclosing elements having smaller codes than what they contain.
        if (actual < level)
            return null;
        switch (level) {
        case 0:
            if (e instanceof SingleNameSpace)
                return e;
            break;
        case 2:
            if (e instanceof DU)
                return e;
            break;
        case 8:
            if (e instanceof Method)
                return e;
            break;
        case 16:
            if (e instanceof SentMessage)
                return e;
            break;
        case 14:
            if (e instanceof  ControlBlock)
                return e;
            break;
        case 4:
            // Level 4 matches only units whose scope is not a namespace, the same test getScope
            // uses to return 4.
            if(e instanceof DU && !(e.getScope() instanceof SingleNameSpace))
                return e;
            break;
        default:
            throw new PrismException("Don't know how to handle scope " + level);
        }

        // No match at this element, so the search moves one scope outward.
        return getScopeAtLevel(e.getScope(), level);
    }

    //get the name of the top-level scope for a given footprint
    public static String extractTopScopeName(PrismFootprint fp) {
        // Starts from the footprint's scope, not from the element it wraps, and throws when that
        // scope is missing.
        if (fp.getScope() == null)
            throw new PrismException("Cannot extract type info");
        SourceElement el = fp.getScope();
        SourceElement  top = getTopScope(el);
        return top.fullName();
    }

    //get all subtypes of a given type
    public static Vector getAllSubTypes(OODU root) {
        // Breadth-first walk over getChildren: current holds one level, collect gathers the next,
        // and v accumulates every descendant. There is no de-duplication, so a type reached
        // through two parents appears twice. When root has no children the result is null, not an
        // empty Vector.
        Vector v = new Vector();
        Vector current = new Vector();
        current.add(root);
        Vector collect = new Vector();
        do {
            for (int i = 0; i < current.size(); i++) {
                OODU du = (OODU) current.get(i);
                DU[] children = du.getChildren();
                for (int j = 0; j < children.length; j++) {
                    collect.add(children[j]);
                    v.add(children[j]);
                }
            }
            current.clear();
            current.addAll(collect);
            collect.clear();
        } while (current.size() != 0);

        return (v.size() > 0) ? v : null;
    }

    //get all supertypes of a given type
    public static Vector getAllSuperTypes(OODU root) {
        // A null root yields an empty Vector, but a root with no parents yields null, so callers
        // must handle both.
        Vector v = new Vector();
        if (root == null)
            return v;

        Vector current = new Vector();
        current.add(root);
        Vector collect = new Vector();

        do {
            for (int i = 0; i < current.size(); i++) {
                OODU du = (OODU) current.get(i);
                DU[] parents = du.getParents();
                for (int j = 0; j < parents.length; j++) {
                    collect.add(parents[j]);
                    v.add(parents[j]);
                }
            }
            current.clear();
            current.addAll(collect);
            collect.clear();
        } while (current.size() != 0);

        return (v.size() > 0) ? v : null;
    }

    //get all types in the same hierarchy as the given types
    public static Vector getAllTypesInSameHierarchy(OODU root) {
        // Null results from either walk are skipped; the returned Vector always ends with root
        // itself.
        Vector v = new Vector();
        Vector t = getAllSubTypes(root);
        if (t != null) {
            v.addAll(t);
        }
        t = getAllSuperTypes(root);
        if (t != null) {
            v.addAll(t);
        }

        v.add(root); //add itself
        return v;
    }

    //cache the declarations of all sent messages for static method resolution
    public  static void preresolve() {
        // Resolves every sent message of every method of every unit in the current world and
        // caches the result in table_. getDeclaration checks the cache first, so messages with
        // equal string forms are resolved once. Calling this is optional; without it,
        // getDeclaration resolves each message afresh.
        PrismWorld w = Prism.getInstance().getCurrentWorld();
        DUIterator it = w.getIterator();
        // Hashtable rejects null values, so a failed lookup is stored as this single shared empty
        // string; getDeclaration reads any zero-length cached value as no declaration.
        String nullstr= new String("");
        while (it.hasNext()) {
            DU du = (DU)it.next();
            Method[] ms = du.getMethods();
            //first find a declaration for each of the sentmessages
            for (int i = 0; i < ms.length; i++) {
                SentMessage[] s = ms[i].getSentMessages();
                // A method whose getSentMessages returns null is skipped.
                for (int j = 0; s != null && j < s.length; j++) {
                    Method m = getDeclaration(s[j]);
                    if (m != null)
                        table_.put(s[j].toString(), m);
                    else
                        //do not duplicate the string
                        table_.put(s[j].toString(), nullstr);

                }
            }
        }
    }

    /**
     * Cache hits return at once. On a miss the result is computed but not stored, because only
     * preresolve writes to table_.
     */
    public static Method getDeclaration(SentMessage m) {
        Object cached = table_.get(m.toString());
        if (cached != null) {
            if (cached.toString().length() == 0)
                return null;
            else
                return (Method)cached;
        }
        Vector parents = new Vector();
        Method parentcandidate = null;
        // The receiver's unit from the current world is cast to OODU, so a receiver name must
        // resolve to an OODU or to nothing.
        DU du = (OODU) Prism.getInstance().getCurrentWorld().lookUp(
            m.getReceiverName());

        // An unknown receiver gives null.
        if (du == null)
            return null; //it could be a platform defined library

        // A foreign unit is looked up again by its full name, and the search gives up if the
        // result is still foreign.
        if (du instanceof ForeignDU) { //check if this is in the already loaded library
            du = Prism.getInstance().getCurrentWorld().lookUp(du.fullName());
            if (du instanceof ForeignDU)
                return null;
        }
        // The receiver's own methods are searched first; any match becomes the starting candidate.
        parentcandidate = findDefinition(m, du); //this could be a default constructor
        //some constructor can be found here
        if (m.fullName().indexOf("einit")>=0 ||
           m.fullName().indexOf("iinit")>=0){

            if (parentcandidate !=null)
               return parentcandidate;
            Util.error("Constructor :" + m.fullName() + "not found.");
        }

        //then find the parents for this class
        DU[] dus = ( (OODU) du).getParents();

        for (int i = 0; i < dus.length; i++) {
            parents.add(dus[i]);
        }
        Vector newparents = new Vector();
        int safebound = 0;
        // Walks supertypes one level at a time. safebound limits the walk to 10000 levels and
        // throws past that.
        while (true) {
            if (safebound++ >= 10000) {
                throw new PrismException(
                    "Endless traversial of parents. Serious bug");
            }
            //find all parents for each level
            for (int i = 0; i < parents.size(); i++) {
                DU currentdu = (DU) parents.get(i);
                // Foreign supertypes are neither searched nor expanded. Every other entry is cast
                // to JDU, so non-foreign parents must be JDU instances.
                if (currentdu instanceof ForeignDU)//we cannot do anything with this
                    continue;
                JDU jdu = (JDU) parents.get(i);
                Method temp = findDefinition(m, jdu);

                // Only supertypes without a matching method are expanded, so a branch stops
                // climbing at its first match.
                if (temp == null) //just to next level of super type
                {
                    DU[] current = jdu.getParents();
                    for (int j = 0; j < current.length; j++) {
                        newparents.add(current[j]);
                    }
                } else {
                    //a declaration in an interface is returned right away
                    if (jdu.getTypeString().equals("I"))
                        return temp;
                    // Each later match replaces the candidate, including the receiver's own match
                    // from before the loop, so the value returned is the last match met in the
                    // walk.
                    parentcandidate = temp;
                }
            }
            // No unmatched supertypes remain to expand, so the current candidate, possibly null,
            // is the answer.
            if (newparents == null || newparents.size() == 0) {
                //that is it
                return parentcandidate;
            }
            //else swap parents/newparents to get the next level of parents and continue lookup
            Vector temp = parents;
            parents = newparents;
            newparents = temp;
            newparents.clear(); //clear the container
        }
    }

    //find if a sent message is defined in the given du
    //simple version
    private static Method findDefinition(SentMessage m, DU du) {
        // Returns the first method, in getMethods order, with the same name, the same argument
        // count and argument types accepted by InvocationPattern.matchParaType.
        Method[] ms = du.getMethods();
        for (int i = 0; i < ms.length; i++) {
            if (m.getMsgName().equals(ms[i].mName)
                && m.getVarTypes().length == ms[i].getParaNum()) {
                if (InvocationPattern.matchParaType(m.getVarTypes(),ms[i].getArgTypes()))
                    return ms[i]; //find one
            }
        }
        return null;
    }

    //extract a field reference pattern from a given input string.
    //if the string has a part before the first space, it is used as the type pattern
    public static PrismPattern extractFieldRefPattern(String value) {
        // For "int a.B.x" the split gives ["int", "a.B.x"], so the result pairs type pattern "int"
        // with invocation "a.B.x(..)". A single token such as "a.B.x", or any value containing
        // "(", takes the else branch and pairs type pattern "*" with the whole value.
        PrismPattern p = null;
        String[] temp = split(value, " ", 2);
        int paren = value.indexOf("(");
        if (temp.length == 2 && paren == -1) {
            String[] s = Util.split(value, " ", 2);
            if (s[1].indexOf("(") == -1) {
                s[1] += "(..)";
            }

            p = new FieldRefPattern(new NamePattern(s[0]),new InvocationPattern(s[1]));
        } else {
            // A missing parameter list is filled with "(..)", so a bare field name still parses as
            // an invocation pattern.
            if (value.indexOf("(") == -1) {
                value += "(..)";
            }
            p = new FieldRefPattern(new NamePattern("*"), new InvocationPattern(value));
        }

        return p;
    }

    /**
     * StringTokenizer treats each character of token as a delimiter and drops empty tokens, so "a
     * b" split on " " gives ["a", "b"] and an empty input gives an empty array.
     */
    public static String[] split(String exp, String token) {
        StringTokenizer t = new StringTokenizer(exp, token);
        Vector v = new Vector();
        while (t.hasMoreElements()) {
            String s = t.nextToken();

            v.add(s);
        }
        String[] r = new String[v.size()];
        v.copyInto(r);
        return r;
    }


    //different from the above function, this one leaves the reminder of the input string complete
    public static String[] split(String exp, String token, int count) {
        // Takes up to count-1 tokens, then appends the rest of exp verbatim. The rest starts at an
        // offset that counts each token plus one delimiter string, so it lines up only when tokens
        // are separated by exactly one delimiter and none leads. For "int a.B.x" with count 2 the
        // offset is 4 and the result is ["int", "a.B.x"]. With count 1 no tokens are taken and the
        // whole string is returned as one element.
        StringTokenizer t = new StringTokenizer(exp, token);
        Vector v = new Vector();
        int length = 0;
        for (int i = 0; i < count - 1; i++) {
            if (t.hasMoreElements()) {
                String s = t.nextToken();
                length += s.length() + token.length();
                v.add(s);
            } else {
                break;
            }
        }
        if (length < exp.length()) {
            v.add(exp.substring(length, exp.length()));
        }
        String[] r = new String[v.size()];
        v.copyInto(r);
        return r;
    }

    /**
     * Builds a message describing a call to m. The receiver and scope are m's enclosing scope, so
     * m must have one, and setArgType is called once per parameter in parameter order. Each
     * parameter must be a Variable.
     */
    public static SentMessage convert(Method m) {
        SentMessage msg = new SentMessage();
        msg.setMsgName(m.mName);
        msg.setReceiverName(m.getScope().fullName());
        msg.setScope(m.getScope());
        msg.setReturnType(m.getReturnType());
        Vector v = m.getParameters();
        for (int i = 0; i < v.size(); i++) {
            Variable var = (Variable) v.get(i);
            msg.setArgType(var.getVarType());
        }
        return msg;
    }

    //get current scope id for a given element
    public static int getScope(Object o) {
        prism.framework.index.SourceElement e = null;
        if (o instanceof prism.framework.index.SourceElement) {
            e = (prism.framework.index.SourceElement) o;
            if (e instanceof SingleNameSpace)
                return 0;
            if(e instanceof DU && !(e.getScope() instanceof SingleNameSpace))
                return 4;
            if (e instanceof DU)
                return 2;
            if (e instanceof Method)
                return 8;
            if (e instanceof SentMessage) {
                SentMessage m=(SentMessage)e;
                if(m.isFieldRef_)
                    return 64;
                return 16;
            }
            if (e instanceof ControlBlock)
                return 14;
            if (e instanceof Block)
                return 10;
            if (e instanceof Variable)
                return 32;

            throw new PrismException(
                "Don't know how to handle object " +
                o.getClass().toString());
        } else
            throw new PrismException(
                "Don't know how to get scope for " + " object type: " +
                o.getClass().toString());
    }
    /**
     * Finds a declaration for a message whose receiver is outside the world or foreign. Such a
     * receiver's class is loaded through BCEL and searched. A receiver known in the world instead
     * hands the search to its first supertype that is not a non-foreign world type.
     */
    public static Method getForeignDeclaration(SentMessage m) throws ClassNotFoundException {
        //first check if the foreign library does have the declaration
        OODU odu = (OODU)Prism.getInstance().getCurrentWorld().lookUp(m.getReceiverName());
        if (odu == null ||
            odu instanceof ForeignDU) {
            //we need to find the declaration in super classes
            JavaClass classa = Repository.lookupClass(m.getReceiverName());
            if (classa == null)
                return null;
            // For this message name the declaration is built directly from the receiver class,
            // without checking its methods.
            if (m.getMsgName().equals("einit")) {
                return convertForeignMessage(classa, m);
            }
            // Candidates are the superclasses in the order BCEL returns them, followed by the
            // class itself, so a matching superclass is chosen before the class's own method.
            JavaClass[] superClasses = classa.getSuperClasses();
            Vector v = new Vector();
            for (int i = 0; i < superClasses.length; i++) {
                v.add(superClasses[i]);
            }
            v.add(classa);
            boolean found = false;

            //only the super classes and the class itself are checked
            Iterator i = v.iterator();
            while (i.hasNext()) {
                JavaClass c = (JavaClass) i.next();
                if (containsMethod(c, m)) {
                    found = true;
                    classa = c;
                    break;
                }
            }
            if (found) {
                return convertForeignMessage(classa, m);
            }

            return null;
        } else { //it is already in the world
            //find the first super type that is not in the world

            //use declared type 1st
            Vector s = getAllSuperTypes(odu);
            if (s == null) {
                s = new Vector();
                s.add(odu);
            }
            Iterator i = s.iterator();
            while (i.hasNext()) {
                DU du = (DU) i.next();
                // Supertypes fully present in the world are skipped because their declarations are
                // handled by getDeclaration.
                if (Prism.getInstance().getCurrentWorld().lookUp(du.fullName()) != null &&
                    !(du instanceof ForeignDU))
                    continue;
                // A copy is redirected to the supertype so the caller's message keeps its
                // receiver.
                SentMessage msg = m.getCopy();
                msg.setReceiverName(du.fullName());
                Method ret = getForeignDeclaration(msg);
                if (ret != null)
                    return ret;
                //config from the library
                return convertForeignMessage(Repository.lookupClass(msg.getReceiverName()), msg);
            }
            return null;
        }
    }

    /**
     * Builds a JMethod standing for a library method: a new JDU is made for the class, and the
     * parameters and return type are copied from the message. Kind 2 is passed for interfaces and
     * 1 otherwise. The class name must contain a dot; for example java.util.List gives package
     * java.util and name List.
     */
    private static Method convertForeignMessage(JavaClass classa, SentMessage m) {
        if (classa == null)
            return null;

        String pname, cname;
        DU du;
        JMethod ret;
        pname = classa.getClassName().substring(0, classa.getClassName().lastIndexOf("."));
        cname = classa.getClassName().substring(classa.getClassName().lastIndexOf(".") +
                                                1, classa.getClassName().length());
        du = new JDU(pname, cname, classa.getFileName(),
                              Prism.getInstance().getCurrentWorld(),
                              ((classa.isInterface()) ? 2 : 1));
        ret = new JMethod();
        ret.mName = m.getMsgName();
        ret.setScope(du);
        ret.mParent = du;
        // Parameters are stored as the message's argument type strings, in order.
        Vector args = new Vector();
        String[] types = m.getVarTypes();
        for (int i = 0; i < types.length; i++) {
            args.add(types[i]);
        }
        ret.setParameters(args);
        ret.setReturnType(m.getReturnType());
        return ret;
    }
    //this must match perfectly
    private static boolean containsMethod(JavaClass cl, SentMessage m) {
        // A method matches on name, argument count and the string forms of BCEL's argument types,
        // compared through InvocationPattern.matchParaType; the return type is not checked.
        org.apache.bcel.classfile.Method[] ms = cl.getMethods();
        for (int j = 0; j < ms.length; j++) {
            if (ms[j].getName().equals(m.getMsgName()) &&
                ms[j].getArgumentTypes().length == m.getVarTypes().length) {
                //check the args
                String[] args = new String[ms[j].getArgumentTypes().length];
                for (int n = 0; n < args.length; n++) {
                    args[n] = ms[j].getArgumentTypes()[n].toString();
                }
                if (InvocationPattern.matchParaType(m.getVarTypes(),args)) //perfect match
                    return true;
            }
        }
        return false;
    }

    public static PrismFingerprint composeFingerprint(FootprintSet results, PrismMask mask)
    {
        // An empty set gives null. Otherwise the first footprint's element decides which
        // fingerprint is built and how its flags are set.
        PrismFootprint[] fp = results.getFootprints();
        if(fp.length==0)
            return null;
        Object sample=fp[0].getFootprint();
        if(!(sample instanceof SourceElement)){
            throw new PrismException("Runtime error: cannot do around queries over non-typed elements. Given " + sample.getClass().toString());
        }

        // A CALLSITE set yields an invocation fingerprint and a TYPE set a control-block or type fingerprint.
        // Any other type throws.
        if(results.getType()==FootprintSet.CALLSITE){
            InvocationFingerprint ifp = new InvocationFingerprint(Util.convertToPattern(results));
            ifp.setMask(mask);
            // && binds tighter than ||, so this reads as Variable, or a SentMessage that is a
            // field reference.
            ifp.fieldref=sample instanceof Variable || sample instanceof SentMessage && ((SentMessage)sample).isFieldRef_;
            return ifp;

        }else if(results.getType()==FootprintSet.TYPE){
            // Control blocks get a control-block fingerprint; every other element in a TYPE set
            // gets a type fingerprint, flagged as a field when the sample is a Variable.
            if(sample instanceof ControlBlock){
               CBFingerprint cfp = new CBFingerprint(Util.convertToPattern(results));
                cfp.setMask(mask);
                return cfp;
            }
            TypeFingerprint tfp = new TypeFingerprint(Util.convertToPattern(results));
            tfp.isField=sample instanceof Variable;
            tfp.setMask(mask);
            return tfp;
        }
        throw new PrismException("Unknown intermediate result type.");
    }

    /**
     * Forwards all four arguments unchanged to the matching ScopeMerge method; no logic is added
     * here.
     */
    public static void ajc$interMethodDispatch2$prism_framework_ScopeMerge$genericAndScopeMerge(FootprintSet left,
            FootprintSet right, int kind, FootprintSet results) {
        ScopeMerge.ajc$interMethod$prism_framework_ScopeMerge$prism_framework_Util$genericAndScopeMerge(left, right,
                kind, results);
    }

    /**
     * Forwards all four arguments unchanged to ScopeMerge's exclusive-or counterpart.
     */
    public static void ajc$interMethodDispatch2$prism_framework_ScopeMerge$genericXORScopeMerge(FootprintSet left,
            FootprintSet right, int kind, FootprintSet results) {
        ScopeMerge.ajc$interMethod$prism_framework_ScopeMerge$prism_framework_Util$genericXORScopeMerge(left, right,
                kind, results);
    }

    /**
     * and merge, taking the scopes into account
     */
    public static FootprintSet andMergeWithScope(FootprintSet left,
                                                 FootprintSet right
                                                 , int kind) {
        // Returns whatever ScopeMerge computes for the same arguments.
        return ScopeMerge.ajc$interMethod$prism_framework_ScopeMerge$prism_framework_Util$andMergeWithScope(left,
                right, kind);
    }

    /**
     * exclusive or merge, taking the scopes into account
     */
    public static FootprintSet xorMergeWithScope(FootprintSet left,
                                                 FootprintSet right
                                                 , int kind) {
        // Returns whatever ScopeMerge computes for the same arguments.
        return ScopeMerge.ajc$interMethod$prism_framework_ScopeMerge$prism_framework_Util$xorMergeWithScope(left,
                right, kind);
    }
}
