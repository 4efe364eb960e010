/*
 * Maps a lower-case converter name to a converter over a FootprintSet. A null set is returned as
 * is, and an unknown name throws PrismException. The three extension names all use ToExtension and
 * differ only by the mode passed: 1 for parents, 2 for children, 3 for extension.
 */
package prism.converter;

import prism.error.PrismException;
import prism.framework.footprint.FootprintSet;

/**
 * MasterConverter allows clients to specify the desired conversion type explicitly in its argument <name>.
 * More about this function, see ToType, ToMethod, ToCallSite, ToField and ToFieldRef.
 */

public class MasterConverter {

     private static final String TYPE = "totype";
     
     private static final String CALL = "tocall";
     
     private static final String FIELD = "tofield";
     
     private static final String FIELDREF = "tofieldref";
     
     private static final String METHOD = "tomethod";
     
     private static final String PARENTS = "toparents";
     
     private static final String CHILDREN = "tochildren";
     
     private static final String EXTENSION = "toextension";
     
     /**
      * Names are compared case-sensitively, so "ToType" throws; a null name with a non-null set
      * throws NullPointerException.
      */
     public static FootprintSet convert(String name, FootprintSet set)
     {
	 if(set==null) return set;
	 if(name.equals(TYPE)) return ToType.convert(set);
	 if(name.equals(CALL)) return ToCallSite.convert(set);
	 if(name.equals(FIELD)) return ToField.convert(set);
	 if(name.equals(FIELDREF)) return ToFieldRef.convert(set);
	 if(name.equals(METHOD)) return ToMethod.convert(set);
	 if(name.equals(PARENTS))
	 	return ToExtension.convert(set, 1);
	 if(name.equals(CHILDREN))
	 	return ToExtension.convert(set, 2);
	 if(name.equals(EXTENSION))
	 	return ToExtension.convert(set, 3);
	 throw new PrismException("Unknown converter type "+name);
     }
}
