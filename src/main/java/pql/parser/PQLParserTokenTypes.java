/*
 * Integer codes for PQL parser tokens, in ANTLR's convention where 1 is end of file and 3 the
 * null-tree lookahead. The numbering skips 2, keywords take 4 to 47, whitespace and comments 48 to
 * 50, punctuation 51 to 62, and literals, digits and identifiers 63 to 68.
 */
package pql.parser;

public interface PQLParserTokenTypes {
	int EOF = 1;
	int NULL_TREE_LOOKAHEAD = 3;
	int TK_batch = 4;
	int TK_around = 5;
	int TK_match = 6;
	int TK_eval = 7;
	int TK_within = 8;
	int TK_iwithin = 9;
	int TK_query = 10;
	int TK_union = 11;
	int TK_intersect = 12;
	int TK_diff = 13;
	int TK_and = 14;
	int TK_xor = 15;
	int TK_or = 16;
	int TK_not = 17;
	int TK_pick = 18;
	int TK_outof = 19;
	int TK_type = 20;
	int TK_lex = 21;
	int TK_file = 22;
	int TK_fieldref = 23;
	int TK_field = 24;
	int TK_component = 25;
	int TK_call = 26;
	int TK_count = 27;
	int TK_callmap = 28;
	int TK_typemap = 29;
	int TK_callrootmap = 30;
	int TK_declaredin = 31;
	int TK_totype = 32;
	int TK_tofield = 33;
	int TK_tofieldref = 34;
	int TK_tocomponent = 35;
	int TK_tocall = 36;
	int TK_tomethod = 37;
	int TK_if = 38;
	int TK_while = 39;
	int TK_switch = 40;
	int TK_branch = 41;
	int TK_ecallmap = 42;
	int TK_in = 43;
	int TK_toparents = 44;
	int TK_tochildren = 45;
	int TK_toextension = 46;
	int TK_any = 47;
	int WS = 48;
	int SL_COMMENT = 49;
	int ML_COMMENT = 50;
	int LPAREN = 51;
	int RPAREN = 52;
	int LCURLY = 53;
	int RCURLY = 54;
	int STAR = 55;
	int PLUS = 56;
	int ASSIGN = 57;
	int SEMI = 58;
	int COMMA = 59;
	int NOT = 60;
	int AT = 61;
	int COL = 62;
	int CHAR_LITERAL = 63;
	int STRING_LITERAL = 64;
	int ESC = 65;
	int DIGIT = 66;
	int INT = 67;
	int ID = 68;
	/**
	 * These three codes, 69 to 71, come after ID and appear only in this interface, not in
	 * PQLTokenTypes.
	 */
	int TK_filter = 69;
	int TK_filepattern = 70;
	int TK_fingerprint = 71;
}
