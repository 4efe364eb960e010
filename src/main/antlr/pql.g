// The PQL grammar (ANTLR 2): declarations, tasks and their evaluation on a SymbolTable.
header { package pql.parser; }

/** Splits a PQL text into keywords, names, literals and signs. */
class PQLLexer extends Lexer;
options { exportVocab = PQL; k = 2; testLiterals = false; defaultErrorHandler = false; charVocabulary = '\u0003'..'\uFFFE'; }
tokens {
	TK_batch = "batch"; TK_around = "around"; TK_match = "match"; TK_eval = "eval";
	TK_within = "within"; TK_iwithin = "iwithin"; TK_query = "query"; TK_union = "union";
	TK_intersect = "intersect"; TK_diff = "diff"; TK_and = "and"; TK_xor = "xor"; TK_or = "or";
	TK_not = "not"; TK_pick = "pick"; TK_outof = "outof"; TK_type = "type"; TK_lex = "lex";
	TK_file = "file"; TK_fieldref = "fieldref"; TK_field = "field"; TK_component = "component";
	TK_call = "call"; TK_count = "count"; TK_callmap = "callmap"; TK_typemap = "typemap";
	TK_callrootmap = "callrootmap"; TK_declaredin = "declaredin"; TK_totype = "totype";
	TK_tofield = "tofield"; TK_tofieldref = "tofieldref"; TK_tocomponent = "tocomponent";
	TK_tocall = "tocall"; TK_tomethod = "tomethod"; TK_if = "if"; TK_while = "while";
	TK_switch = "switch"; TK_branch = "branch"; TK_ecallmap = "ecallmap"; TK_in = "in";
	TK_toparents = "toparents"; TK_tochildren = "tochildren"; TK_toextension = "toextension";
	TK_any = "any";
}

WS : (' ' | '\t' | '\f' | '\r' | '\n' { newline(); }) { $setType(Token.SKIP); } ;
SL_COMMENT : "//" (~('\n' | '\r'))* { $setType(Token.SKIP); } ;
ML_COMMENT : "/*" (options { greedy = false; } : '\n' { newline(); } | ~'\n')* "*/" { $setType(Token.SKIP); } ;
LPAREN : '(' ;
RPAREN : ')' ;
LCURLY : '{' ;
RCURLY : '}' ;
STAR : '*' ;
PLUS : '+' ;
ASSIGN : '=' ;
SEMI : ';' ;
COMMA : ',' ;
NOT : '!' ;
AT : '@' ;
COL : ':' ;
CHAR_LITERAL : '\''! (ESC | ~('\'' | '\\')) '\''! ;
STRING_LITERAL : '"'! (ESC | ~('"' | '\\'))* '"'! ;
protected ESC : '\\' . ;
protected DIGIT : '0'..'9' ;
INT : (DIGIT)+ ;
ID options { testLiterals = true; } : ('a'..'z' | 'A'..'Z' | '_') ('a'..'z' | 'A'..'Z' | '_' | DIGIT)* ;

{
import java.util.Vector;
import prism.converter.ConvertedTask;
import prism.framework.BooleanCompositeTask;
import prism.framework.PrismTask;
}

/** Reads PQL statements and runs them on symboltable_. */
class PQLParser extends Parser;
options { importVocab = PQL; buildAST = true; defaultErrorHandler = false; k = 1; }
tokens { TK_filter; TK_filepattern; TK_fingerprint; }
{
	public SymbolTable symboltable_;
	/** When not null (batch mode) the tasks of eval are collected here instead of run. */
	public Vector batch_;
	/** The answer of the last batch statement. */
	public Vector batchresult_;
	private boolean around_;
}

program : (statement)* EOF! ;

statement { String w; VariableX v; PrismTask t; PQLElement e; }
	: w=typeword n:ID ASSIGN v=pattern (TK_in i:ID)? SEMI!
		{ e = new PQLElement(PQLElement.getTypeID(w), n.getText(), v); symboltable_.storeSymbol(e);
		  if (i != null) symboltable_.intable(e, symboltable_.getFingerprint(new VariableX(VariableX.ID, i.getText()), null)); }
	| TK_branch^ b:ID ASSIGN { w = LT(1).getText(); } (TK_if | TK_while | TK_switch) v=pattern SEMI!
		{ e = new PQLElement(PQLElement.BRANCH, b.getText(), v); e.info_ = w; symboltable_.storeSymbol(e); }
	| TK_query^ q:ID ASSIGN t=task SEMI! { symboltable_.storeSymbol(new PQLElement(PQLElement.QUERY, q.getText(), t)); }
	| TK_eval^ t=task SEMI! { if (batch_ != null) batch_.add(t); else symboltable_.evaluateTask(t); }
	| TK_batch^ f:STRING_LITERAL SEMI!
		{ PQLParser p;
		  try { p = new PQLParser(new PQLLexer(new java.io.FileInputStream(f.getText()))); }
		  catch (java.io.IOException x) { throw new PQLException(x.getMessage()); }
		  p.symboltable_ = symboltable_; p.batch_ = new Vector(); p.program();
		  batchresult_ = symboltable_.processBatch(p.batch_); }
	;

typeword returns [String w = LT(1).getText()] : w=keytype | ID ;

keytype returns [String w = LT(1).getText()] : TK_type | TK_call | TK_field | TK_fieldref | TK_lex | TK_component | TK_any ;

pattern returns [VariableX v = null] { VariableX r; }
	: v=xorpattern (TK_or^ r=xorpattern { v = new CompoundVariableX(3, v, r); })* ;

xorpattern returns [VariableX v = null] { VariableX r; }
	: v=andpattern (TK_xor^ r=andpattern { v = new CompoundVariableX(4, v, r); })* ;

andpattern returns [VariableX v = null] { VariableX r; }
	: v=unary (TK_and^ r=unary { v = new CompoundVariableX(2, v, r); })* ;

unary returns [VariableX v = null]
	: (TK_not^ | NOT^) v=unary { v.negate(); }
	| LPAREN! v=pattern RPAREN!
	| s:STRING_LITERAL { v = new VariableX(VariableX.STRING, s.getText()); }
	| n:ID { v = new VariableX(VariableX.ID, n.getText()); }
	;

task returns [PrismTask t = null] { PrismTask r; int rel; }
	: t=itask (( TK_union^ { rel = 3; } | TK_intersect^ { rel = 2; } | TK_diff^ { rel = 4; }) r=itask
		{ t = new BooleanCompositeTask(t, r, rel); })* ;

itask returns [PrismTask t = null] { String ty = null; VariableX v; Object c = null; }
	: TK_match^ (ty=keytype)? v=pattern (c=clause)?
		{ if (ty != null) {
			String name = symboltable_.getNextVarName();
			symboltable_.storeSymbol(new PQLElement(PQLElement.getTypeID(ty), name, v));
			v = new VariableX(VariableX.ID, name);
			symboltable_.storeAutomaticVariable(v, ty);
		  }
		  t = around_ && c != null ? symboltable_.makePrismAroundTask(v, c) : symboltable_.makePrismTask(v, c);
		  symboltable_.infer = false; }
	| { ty = LT(1).getText(); } (TK_totype^ | TK_tocall^ | TK_tofield^ | TK_tofieldref^ | TK_tomethod^
		| TK_toparents^ | TK_tochildren^ | TK_toextension^ | TK_tocomponent^) LPAREN! t=task RPAREN! (c=clause)?
		{ ConvertedTask ct = new ConvertedTask(ty, t);
		  t = around_ && c != null ? symboltable_.makePrismAroundTask(ct, c) : symboltable_.makePrismTask(ct, c);
		  symboltable_.infer = false; }
	| LPAREN! t=task RPAREN!
	;

clause returns [Object c = null] { boolean around = false, inferred = false; }
	: (TK_within^ | TK_iwithin^ { inferred = true; } | TK_around^ { around = true; })
		( (TK_not | NOT) n:ID { c = new VariableX(VariableX.ID, n.getText()); ((VariableX)c).negate(); }
		| m:ID { c = new VariableX(VariableX.ID, m.getText()); }
		| LPAREN! c=task RPAREN! )
		{ around_ = around; symboltable_.infer = inferred; }
	;
