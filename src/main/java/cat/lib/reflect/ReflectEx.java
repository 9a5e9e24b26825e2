/*
 * Evaluates small text expressions against an object graph by reflection, and offers cached
 * lookups of fields, methods and constructors. interpretExpression scans the text char by char
 * over a stack of ExpressionData frames: a dot evaluates the current name and makes its value the
 * next data source, while '(' and '[' open argument frames whose values closedExpression appends
 * to the parent's paramsList. execute turns a finished frame into a value through getAttribute,
 * executeMethod, getTable or a literal parse, then applies any cast. Member lookups use a
 * per-instance map built once per class by addClass. Errors go into the ErrorEx passed in rather
 * than being thrown, and scanning stops at the first one.
 */
package cat.lib.reflect;

import cat.lib.errors.ErrorEx;
import cat.lib.math.IntegerEx;
import cat.lib.utils.SetUtils;
import cat.lib.utils.StringToNumber;
import cat.lib.utils.StringUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

/**
 * Each instance owns its member cache, so reusing one instance across calls avoids rescanning
 * classes; the cache is a plain HashMap filled without synchronization.
 */
public class ReflectEx {

	/**
	 * One parse frame: the text gathered for a name or literal, an optional cast type, the
	 * evaluated arguments, and the object the body is resolved against. The head of the expression
	 * sits at the bottom of the stack, with argument frames pushed above it.
	 */
	final class ExpressionData{

		/**
		 * Object the body is resolved against; it starts as the root source and, after each dot,
		 * is replaced by the value of the previous segment.
		 */
		protected Object dataSource = null;
		protected boolean onCast = false;
		protected boolean onBody = false;
		/**
		 * Set on a method or array frame once '(' or '[' follows its name; values closed above it
		 * may only be added while this is true, otherwise closedExpression reports an error.
		 */
		protected boolean onParams = false;
		protected StringBuilder body = new StringBuilder();
		protected StringBuilder cast = new StringBuilder();
		/**
		 * Evaluated argument values in source order; for an array frame these are the indexes,
		 * gathered across consecutive bracket pairs such as a[1][2].
		 */
		protected Vector paramsList = new Vector();
		/**
		 * One of the IS_ constants, set by the first body char, by a quote, or by '(' or '['.
		 */
		protected int bodyType = IS_UNKNOW;

		protected ExpressionData(Object dataSource){

			this.initData(dataSource);

		}

		/**
		 * Clears every flag and buffer but keeps the frame on the stack, so the same frame carries
		 * on with the next segment after a dot.
		 */
		protected void initData(Object dataSource){

			this.dataSource = dataSource;
			this.onCast = false;
			this.onBody = false;
			this.onParams = false;
			this.body = new StringBuilder();
			this.cast = new StringBuilder();
			this.paramsList = new Vector();
			this.bodyType = IS_UNKNOW;

		}

            protected boolean isArray(){

                  return this.bodyType == IS_ARRAY;

            }

		protected boolean isAttribute(){

			return this.bodyType == IS_ATTRIBUTE;

		}

            protected boolean isBoolean(){

                  return this.bodyType == IS_BOOLEAN;

            }

            protected boolean isCharacter(){

                  return this.bodyType == IS_CHARACTER;

            }

            protected boolean isDouble(){

                  return this.bodyType == IS_DOUBLE;

            }

            protected boolean isInteger(){

                  return this.bodyType == IS_INTEGER;

            }

		protected boolean isMethod(){

			return this.bodyType == IS_METHOD;

		}

            protected boolean isString(){

                  return this.bodyType == IS_STRING;

            }

            protected boolean isUnknow(){

                  return this.bodyType == IS_UNKNOW;

            }

	}

	/**
	 * Marker that executeMethod returns when the invoked method is declared void, so a void call
	 * can be told apart from a method that returned null.
	 */
	final class ExpressionVoid{

		protected ExpressionVoid(){}

		public String toString(){

			return "void";

		}

	}

	/**
	 * Kinds of frame body. IS_UNKNOW marks a frame that has seen no body char or quote yet, which
	 * the argument lookahead drops as an empty argument list.
	 */
	protected static final int IS_ATTRIBUTE = 1;
	protected static final int IS_METHOD = 2;
	protected static final int IS_STRING = 3;
	protected static final int IS_CHARACTER = 4;
	protected static final int IS_INTEGER = 5;
	protected static final int IS_DOUBLE = 6;
	protected static final int IS_BOOLEAN = 7;
	protected static final int IS_ARRAY = 8;
	protected static final int IS_UNKNOW = 0;

	/**
	 * Created lazily: maps a class name to a map from signature string to Field or Method, filled
	 * by addClass.
	 */
	private Map classesList = null;

	/**
	 * Runtime classes of the arguments, used for signature lookup. A null argument counts as
	 * Object, so it only matches a parameter declared as Object, and a null array gives no
	 * classes, as for a no-arg call.
	 */
	private Class[] getObjectClass(Object[] params){

		Class[] classes = null;

		if (params != null){

			classes = new Class[params.length];

			for (int i = 0; i < params.length; i++){

				Object param = params[i];

				if (param != null){

					classes[i] = param.getClass();

				}else{

					classes[i] = Object.class;

				}

			}
		}else{

			classes = new Class[0];

		}

		return classes;

	}

	/**
	 * Records the declared methods and fields of clazz, then those of each superclass up to
	 * Object, including non-public ones. Methods are keyed by name plus parameter types and fields
	 * by bare name, so a field x and a no-arg method x() do not collide.
	 */
	private void addMethodsAndFields(Map set, Class clazz){

		Class actualClass = clazz;

		while (actualClass != null) {

			Method[] methodArray = actualClass.getDeclaredMethods();

			for (int i = 0; i < methodArray.length; i++){

				set.put(getSignature(methodArray[i].getName(), methodArray[i].getParameterTypes()), methodArray[i]);

			}

			Field[] fieldArray = actualClass.getDeclaredFields();

			for (int i = 0; i < fieldArray.length; i++){

				set.put(getSignature(fieldArray[i].getName(), null), fieldArray[i]);

			}

			actualClass = actualClass.getSuperclass();

		}
	}

	/**
	 * Returns the signature map for clazz, building it on first request; later calls for a class
	 * with the same name reuse the stored map.
	 */
	private Map addClass(Class clazz){

		if (this.classesList == null){

			this.classesList = new HashMap();

		}

		Map set = (Map) this.classesList.get(clazz.getName());

		if (set == null){

			set = new HashMap();
			this.classesList.put(clazz.getName(), set);
			this.addMethodsAndFields(set, clazz);

		}

		return set;

	}


	/**
	 * Turns a finished frame into a value. A name resolves against the frame's data source. When
	 * that is null and a provider exists, the name is first asked of the provider as a named
	 * source, and only if that yields null is it looked up on the provider's default source.
	 * Literals are parsed from the body text, and a non-null value is then converted by any cast
	 * through its string form.
	 */
	private Object execute(DataSourceProvider provider, ExpressionData data, ErrorEx err){

		Object result = null;

		// An empty string literal still produces a value although its body is empty; any other
		// empty frame yields null.
		if (data.body.length() > 0 || data.bodyType == IS_STRING){

			String attrName = data.body.toString();

			// An attribute named true or false, in any case, is read as a boolean literal; a quoted
			// "true" stays a string.
			if (data.isAttribute() && (attrName.equalsIgnoreCase("true") || attrName.equalsIgnoreCase("false"))){

				data.bodyType = IS_BOOLEAN;

			}

			Object[] paramsArray = SetUtils.VectorToArray(data.paramsList);

			if (data.isMethod()){

				// A head name such as user in user.name may name a whole source held by the
				// provider; in that case the object itself is the result.
				if (data.dataSource == null && provider != null){

					data.dataSource = provider.getDataSource(attrName);

					if (data.dataSource == null){

						data.dataSource = provider.getDataSource();

						result = this.executeMethod(data.dataSource, attrName, paramsArray, err, true);

					}else{

						result = data.dataSource;

					}

				}else{

					result = this.executeMethod(data.dataSource, attrName, paramsArray, err, true);

				}

			}else if (data.isAttribute()){

				if (data.dataSource == null && provider != null){

					data.dataSource = provider.getDataSource(attrName);

					if (data.dataSource == null){

						data.dataSource = provider.getDataSource();

						result = this.getAttribute(data.dataSource, attrName, err, true);

					}else{

						result = data.dataSource;

					}

				}else{

					result = this.getAttribute(data.dataSource, attrName, err, true);

				}

			}else if (data.isArray()){

				if (data.dataSource == null && provider != null){

					data.dataSource = provider.getDataSource(attrName);

					if (data.dataSource == null){

						data.dataSource = provider.getDataSource();

						result = this.getTable(data.dataSource, attrName, paramsArray, err, true);

					}else{

						result = data.dataSource;

					}

				}else{

					result = this.getTable(data.dataSource, attrName, paramsArray, err, true);

				}

			}else if (data.isString()){

				result = attrName;

			}else if (data.isCharacter()){

				// A char literal keeps only the first char of the quoted text.
				result = attrName.charAt(0);

			}else if (data.isInteger()){

				// The body text, such as -12 here or 3.5 in the double branch (where a dot
				// switched the type during scanning), is handed to StringToNumber with err and a
				// default of 0.
				result = StringToNumber.intValue(attrName, 0, err);

			}else if (data.isDouble()){

				result = StringToNumber.doubleValue(attrName, (double)0, err);

			}else if (data.isBoolean()){

				result = StringToNumber.booleanValue(attrName, false, err);

			}

			Object value = result;

			// Casts work on text: the value's string form is reparsed, so a quoted "42" cast to
			// int goes through StringToNumber.intValue with default 0. A char cast keeps the first
			// char, or '\0' for empty text.
			if (data.cast.length() > 0 && value != null){

				String valueStr = (value instanceof String)?(String)value:value.toString();

				// The cast text is lower-cased before comparison, so (INT) and (int) act alike.
				String classType = data.cast.toString().toLowerCase();

				if (classType.equals("byte")){

					result = StringToNumber.byteValue(valueStr, (byte)0);

				}else if (classType.equals("short")){

					result = StringToNumber.shortValue(valueStr, (short)0);

				}else if (classType.equals("int")){

					result = StringToNumber.intValue(valueStr, 0);

				}else if (classType.equals("integer")){

					result = StringToNumber.intValue(valueStr, 0);

				}else if (classType.equals("long")){

					result = StringToNumber.longValue(valueStr, (long)0);

				}else if (classType.equals("float")){

					result = StringToNumber.floatValue(valueStr, (float)0);

				}else if (classType.equals("double")){

					result = StringToNumber.doubleValue(valueStr, (double)0);

				}else if (classType.equals("char") || classType.equals("character")){

					result = '\0';

					if (valueStr.length() > 0){

						result = new Character(valueStr.charAt(0));

					}

				}else if (classType.equals("boolean")){

					result = StringToNumber.booleanValue(valueStr, false);

				}else if (classType.equals("string")){

					// The value is kept as it is

				}else{

					// An unknown cast type leaves result as the uncast value and reports
					// CAST_ERROR.
					err.setError("CAST_ERROR", "DESCRIPTION: Tipo de variable no reconocido.", "VALUE: " + value.toString(), "CAST_TO: " + data.cast);

				}

			}

		}

		return result;

	}


	/**
	 * Ends the top frame when ')' or ']' is read, or when the lookahead sees ')' or ','. The frame
	 * is evaluated and popped, and its value is appended to the parent's paramsList. If no parent
	 * remains, the value is pushed as a fresh frame whose data source it is, so a call can be
	 * followed by more, as in f(1).g.
	 */
	private ExpressionData closedExpression(Stack stack, ExpressionData data, DataSourceProvider provider, String expression, char word, ErrorEx err){

		ExpressionData result = null;

		Object dataSource = this.execute(provider, data, err);

		if (!stack.empty()){

			stack.pop();

		}else{

			err.setError("EXPRESSION_ERROR", "DESCRIPTION: Sentencia incompleta", "EXPRESSION: " + expression);

		}

		if (!stack.empty()){

			result = (ExpressionData)stack.peek();
			result.paramsList.add(dataSource);

			if (!result.onParams){

				err.setError("EXPRESSION_ERROR", "DESCRIPTION: No se esperaba el caracter '" + word + "'", "EXPRESSION: " + expression);

			}

		}else{

			result = new ExpressionData(dataSource);
			stack.push(result);

		}

		return result;

	}

	/**
	 * Scans expression from the offset held in index, advancing it in place so the caller can see
	 * where scanning stopped. Each char is handled first, then the next char is peeked to close an
	 * argument before ')' or ','. Trace of f(1): f fills the head body. '(' marks the head as a
	 * method and pushes an argument frame. 1 fills that frame, and the peek at ')' closes it,
	 * adding 1 to the head's params. ')' then closes the head, calling f with [1] and leaving the
	 * result as data source of a new bottom frame, which is returned.
	 */
	private Object interpretExpression(Object dataSource, DataSourceProvider provider, String expression, IntegerEx index, ErrorEx err){

		ExpressionData data = new ExpressionData(dataSource);

		if (expression != null){

			// The head frame sits at the bottom, with one frame per open argument above it; data
			// always refers to the top frame.
			Stack stack = new Stack();
			stack.push(data);

			// Quote char that opened the current literal, so a ' inside "..." does not end it.
			char quotesChar = (char)0;

			boolean onQuotes = false;
			boolean onEscapeChar = false;
			boolean done = false;

			// Depth of open '[' pairs; the expression may end early only at depth zero.
			int tableCount = 0;

			// Scanning stops at the end of the text, at the first recorded error, or when done is
			// set by a ']' that no '[' in this expression opened; index is then left on that ']'.
			while (index.getValue() < expression.length() && err.getError() == null && done == false){

				char word = expression.charAt(index.getValue());

				char nextWord = (char)0;

				if (index.getValue() + 1 < expression.length()){

					nextWord = expression.charAt(index.getValue() + 1);

				}

				boolean writeWord = false;

				if (!onQuotes){

					if (word == '('){

						// A '(' before any body on a frame with no data source of its own opens a
						// cast such as "(int)x"; after a body it opens a method call. A cast is
						// refused once a dot has given the frame a data source, as after "a.".
						if (!data.onCast && !data.onBody && (data.dataSource == null || data.dataSource == dataSource)){

							data.onCast = true;

						}else if (data.onBody){

							// Argument frames start from the root data source rather than from the
							// object before the name, so in a.f(b) the b is read from the root.
							data.onParams = true;
							data.bodyType = IS_METHOD;
							data = new ExpressionData(dataSource);
							stack.push(data);

						}else{

							err.setError("EXPRESSION_ERROR", "DESCRIPTION: No se esperaba el caracter '" + word + "'", "EXPRESSION: " + expression);

						}

					}else if (word == ')'){

						if(data.onCast){

							if (data.cast.length() > 0){

								data.onCast = false;

							}else{

								err.setError("EXPRESSION_ERROR", "No se ha indicado el tipo al que debe encapsularse el resultado')'", "EXPRESSION: " + expression);

							}

						}else{

							if (data.body.length() == 0){

								err.setError("EXPRESSION_ERROR", "DESCRIPTION: No se esperaba el caracter '" + word + "'", "EXPRESSION: " + expression);

							}

							data = this.closedExpression(stack, data, provider, expression, word, err);

						}

					}else if (word == '['){

						++tableCount;

						// Only a name may be indexed. After a[1] the same frame still holds its
						// body, so a second bracket adds its index to the earlier ones.
						if (data.onBody){

							data.onParams = true;
							data.bodyType = IS_ARRAY;
							data = new ExpressionData(dataSource);
							stack.push(data);

						}else{

							err.setError("EXPRESSION_ERROR", "DESCRIPTION: No se esperaba el caracter '" + word + "'", "EXPRESSION: " + expression);

						}

					}else if (word == ']'){

						if (data.body.length() == 0){

							err.setError("EXPRESSION_ERROR", "DESCRIPTION: No se esperaba el caracter '" + word + "'", "EXPRESSION: " + expression);

						}

						// Only the index frame is closed here; the array frame itself is evaluated
						// later, by a dot or at the end of the text, once all its brackets are
						// read.
						data = this.closedExpression(stack, data, provider, expression, word, err);

						--tableCount;

					}else if (word == ','){

						// The lookahead before this ',' has already closed the previous argument
						// and returned to the method or array frame, whose onParams allows a new
						// argument frame.
						if(data.onParams){

							data = new ExpressionData(dataSource);
							stack.push(data);

						}else{

							err.setError("EXPRESSION_ERROR", "DESCRIPTION: No se esperaba el caracter '" + word + "'", "EXPRESSION: " + expression);

						}

					}else if (word == '.'){

						// A dot inside a number such as 2.5 is a decimal point, not member access.
						if (data.onBody && data.bodyType == IS_INTEGER){

							data.bodyType = IS_DOUBLE;
							writeWord = true;

						}else{

							// Evaluate what precedes the dot and use it as the new data source
							if (data.body.length() > 0){

								// The frame is reused for the next segment: in a.b.c, after the
								// first dot it holds a's value and an empty body.
								data.initData(this.execute(provider, data, err));

							}

							if (data.dataSource == null){

								err.setError("EXECUTE_ERROR", "DESCRIPTION: Null pointer exception", "EXPRESSION: " + expression);

							}

						}

					}else if (word == ' '){

					}else if (word == '"'){

						data.bodyType = IS_STRING;
						onQuotes = true;
						quotesChar = word;

					}else if (word == '\''){

						data.bodyType = IS_CHARACTER;
						onQuotes = true;
						quotesChar = word;

					}else{

						if (!data.onCast){

							if (!data.onBody){

								data.onBody = true;

								// The first body char fixes the frame type: a letter, $ or _
								// starts a name, and a digit or sign starts an integer. Later
								// chars are only appended.
								if ((word >= 'a' && word <= 'z') || (word >= 'A' && word <= 'Z') || word == '$' || word == '_'){

									data.bodyType = IS_ATTRIBUTE;

								}else if ((word >= '0' && word <= '9') || word == '+' || word == '-'){

									data.bodyType = IS_INTEGER;

								}else{

									err.setError("EXPRESSION_ERROR", "DESCRIPTION: El caracter '" + word + "' no es válido en estas posición", "EXPRESSION: " + expression);

								}

							}

							writeWord = true;

						}else{

							data.cast.append(word);

						}

					}

					// A closing bracket outside any table index ends the expression
					if (nextWord == ']' && tableCount == 0){

						done = true;

					}

				}else{

					// Inside quotes a backslash makes the next char literal, so "a\"b" gives a"b.
					// Only a quote matching the opening one ends the literal.
					if (word == quotesChar && !onEscapeChar){

						onQuotes = false;

					}else if (word == '\\' && !onEscapeChar){

						onEscapeChar = true;

					}else{

						writeWord = true;

						onEscapeChar = false;

					}

				}

				if (writeWord){

					if (!data.onBody && !onQuotes){

						if (data.onCast){

							data.cast.append(StringUtils.toLowerCase(word));

						}else{

							err.setError("EXPRESSION_ERROR", "DESCRIPTION: El caracter '" + word + "' no es válido en estas posición", "EXPRESSION: " + expression);

						}

					}else{

						data.body.append(word);

					}

				}

				// Lookahead on ')' or ',' outside quotes finishes the current argument before the
				// delimiter char is handled. An argument frame that never got a body is simply
				// dropped. A method frame is left open so its own ')' can close it.
				if (!onQuotes && !data.onCast && (nextWord == ')' || nextWord == ',')){

					if (data.isUnknow()){

						if (!stack.empty()){

							stack.pop();

						}else{

							err.setError("EXPRESSION_ERROR", "DESCRIPTION: Sentencia incompleta", "EXPRESSION: " + expression);

						}

						if (!stack.empty()){

							data = (ExpressionData)stack.peek();

						}else{

							err.setError("EXPRESSION_ERROR", "DESCRIPTION: No se esperaba el caracter '" + nextWord + "'", "EXPRESSION: " + expression);

						}

					}

					if (!data.isMethod()){

						data = this.closedExpression(stack, data, provider, expression, nextWord, err);

					}

				}

				index.inc();

			}

			// Evaluates a trailing segment such as "a.b" where no delimiter came after b, or a
			// lone literal such as "abc".
			if (data.onBody || data.isString() || data.isCharacter()){

				data.dataSource = this.execute(provider, data, err);

			}

			// Removes the frame data refers to; with balanced brackets this empties the stack.
			stack.pop();

			if (onQuotes){

				err.setError("EXPRESSION_ERROR", "DESCRIPTION: Literal no terminado", "EXPRESSION: " + expression);

			}

			if (!stack.isEmpty()){

				err.setError("EXPRESSION_ERROR", "DESCRIPTION: Sentencia incompleta", "EXPRESSION: " + expression);

			}

		}

		// Returns the final value, or the root data source unchanged when the text is null or
		// empty; a void call yields an ExpressionVoid.
		return data.dataSource;

	}

	/**
	 * Maps a primitive type to its wrapper's class name, for example int.class to
	 * java.lang.Integer; any other class gives its own name.
	 */
	public String getWrapperName(Class clazz){

		Class actualClass = clazz;

		if (actualClass == boolean.class){

			actualClass = Boolean.class;

		}else if (actualClass == byte.class){

			actualClass = Byte.class;

		}else if (actualClass == short.class){

			actualClass = Short.class;

		}else if (actualClass == int.class){

			actualClass = Integer.class;

		}else if (actualClass == long.class){

			actualClass = Long.class;

		}else if (actualClass == float.class){

			actualClass = Float.class;

		}else if (actualClass == double.class){

			actualClass = Double.class;

		}else if (actualClass == char.class){

			actualClass = Character.class;

		}

		return actualClass.getName();

	}


	/**
	 * Builds the cache key: the name alone when paramsArray is null, as for fields, and otherwise
	 * the name followed by the parameter class names in parentheses, so a no-arg method gives
	 * size(). Primitives are written as their wrappers, so a method taking int is found from the
	 * runtime class of a boxed Integer argument.
	 */
	public String getSignature(String methodName, Class[] paramsArray){

		if (paramsArray != null){

			String paramString = "";

			for (int i = 0; i < paramsArray.length; i++){

				Class actualClass = paramsArray[i];
				String className = actualClass.getName();

				if (actualClass.isPrimitive()){

					className = this.getWrapperName(actualClass);

				}

				paramString = StringUtils.concat(paramString, ",", className);

			}

			methodName += "(" + paramString + ")";

		}

		return methodName;

	}


	/**
	 * Same key format built from argument values, using runtime classes and Object for null; used
	 * in error texts.
	 */
	public String getSignature(String methodName, Object[] paramsArray){

		if (paramsArray != null){

			String paramString = "";

			for (int i = 0; i < paramsArray.length; i++){

				Object object = paramsArray[i];
				Class clazz = (object != null)?object.getClass():Object.class;
				paramString = StringUtils.concat(paramString, ",", clazz.getName());

			}

			methodName += "(" + paramString + ")";

		}

		return methodName;

	}

	/**
	 * notDefined is passed on to SetUtils.getMapValue; the search covers only the cached map for
	 * clazz and its superclasses.
	 */
	public Field getField(Class clazz, String attrName, boolean notDefined){

		Map set = this.addClass(clazz);
		Object field = SetUtils.getMapValue(this.getSignature(attrName, null), set, notDefined);

		return (field != null) ? (Field)field : null;

	}

	/**
	 * The lookup key is the exact signature string, so a method taking Object is not found from a
	 * String parameter type.
	 */
	public Method getMethod(Class clazz, String methodName, Class[] paramsArray, boolean notDefined){

		Map set = this.addClass(clazz);
		Object method = SetUtils.getMapValue(this.getSignature(methodName, paramsArray), set, notDefined);

		return (method != null) ? (Method)method : null;

	}

	/**
	 * Copies the Method entries of the cached map into a new map with the same signature keys, so
	 * changing the result leaves the cache untouched.
	 */
	public Map getMethods(Class clazz){

		Map set = this.addClass(clazz);
		Map methodList = new HashMap();
		Iterator it = set.entrySet().iterator();

		while (it.hasNext()){

			Map.Entry entry = (Map.Entry)it.next();
			String key = (String)entry.getKey();
			Object item = entry.getValue();

			if (item instanceof Method){

				methodList.put(key, (Method)item);

			}

		}

		return methodList;

	}

	/**
	 * Same filtering as getMethods, keeping Field entries keyed by bare field name.
	 */
	public Map getFields(Class clazz){

		Map set = this.addClass(clazz);
		Map fieldList = new HashMap();
		Iterator it = set.entrySet().iterator();

		while (it.hasNext()){

			Map.Entry entry = (Map.Entry)it.next();
			String key = (String)entry.getKey();
			Object item = entry.getValue();

			if (item instanceof Field){

				fieldList.put(key, (Field)item);

			}

		}

		return fieldList;

	}

	/**
	 * Passes true as notDefined; executeMethod by name uses this form.
	 */
	public Method getMethod(Class clazz, String methodName, Class[] paramsArray){

		return this.getMethod(clazz, methodName, paramsArray, true);

	}


	/**
	 * Returns the first public constructor whose parameter types equal params one for one by
	 * identity, or null. There is no boxing, so int.class and Integer.class differ.
	 */
	public Constructor getConstructor(Class clazz, Class[] params){

		Constructor[] constructors = clazz.getConstructors();
		Constructor constructor = null;

		for (int i = 0; constructor == null && i < constructors.length; i++){

			Class[] paramsFound = constructors[i].getParameterTypes();

			if (paramsFound.length == params.length){

				boolean found = true;

				for (int j = 0; found && j < paramsFound.length; j++){

					Class class1 = paramsFound[j];
					Class class2 = params[j];

					if (class1 != class2){

						found = false;

					}

				}

				if (found){

					constructor = constructors[i];

				}

			}

		}

		return constructor;

	}

	/**
	 * A name already starting with get, in any case, is used as it is; otherwise get is prepended
	 * to the result of StringUtils.firstCharToUpperCase. The call goes through executeMethod
	 * without force.
	 */
	public Object getCamelCaseAttribute(Object object, String attrName, Object[] params, ErrorEx err){

		String methodName  = StringUtils.copy(attrName, 0, 3).equalsIgnoreCase("get")?attrName:"get" + StringUtils.firstCharToUpperCase(attrName, StringUtils.SUBST_ONE);

		return this.executeMethod(object, methodName, params, err);

	}

	/**
	 * Same naming rule with set; any return value is discarded, and failures only reach err.
	 */
	public void setCamelCaseAttribute(Object object, String attrName, Object[] params, ErrorEx err){

		String methodName  = StringUtils.copy(attrName, 0, 3).equalsIgnoreCase("set")?attrName:"set" + StringUtils.firstCharToUpperCase(attrName, StringUtils.SUBST_ONE);

		this.executeMethod(object, methodName, params, err);

	}

	/**
	 * Object form: names are read from dataSource itself; index gives the start offset and is
	 * advanced as the text is scanned.
	 */
	public Object executeExpression(Object dataSource, String expression, IntegerEx index, ErrorEx err){

		return this.interpretExpression(dataSource, null, expression, index, err);

	}

	public Object executeExpression(Object dataSource, String expression, ErrorEx err){

		return this.executeExpression(dataSource, expression, new IntegerEx(0), err);

	}

	/**
	 * Provider form: there is no root object, so a head name is resolved through the provider as
	 * execute describes.
	 */
	public Object executeExpression(DataSourceProvider dataSource, String expression, IntegerEx index, ErrorEx err){

		return this.interpretExpression(null, dataSource, expression, index, err);

	}

	public Object executeExpression(DataSourceProvider dataSource, String expression, ErrorEx err){

		return this.executeExpression(dataSource, expression, new IntegerEx(0), err);

	}

	/**
	 * Reads a field by name from dataSource's class or a superclass, and force makes non-public
	 * fields readable through setAccessible. A null dataSource fails at getClass and is reported
	 * as EXECUTE_ERROR by the NullPointerException handler. Every failure returns null.
	 */
	public Object getAttribute(Object dataSource, String attrName, ErrorEx err, boolean force){

		Object value = null;

		try {

			Field field = this.getField(dataSource.getClass(), attrName, false);

			if (field != null){

				if (force){

					field.setAccessible(true);

				}

				value = field.get(dataSource);

			}else{

				err.setError("INVOKE_ERROR", "DESCRIPTION: No se ha encontrado el atributo", "ATTRIBUTE_NAME: " + attrName);

			}

		} catch (IllegalArgumentException e) {

			err.setError("INVOKE_ERROR", "DESCRIPTION: Se ha producido un error al intentar acceder al atributo", "ATTIBUTE_NAME: " + attrName, "EXCEPTION: " + e.getMessage());

		} catch (IllegalAccessException e) {

			err.setError("INVOKE_ERROR", "DESCRIPTION: Se ha producido un error al intentar acceder al atributo", "ATTIBUTE_NAME: " + attrName, "EXCEPTION: " + e.getMessage());

		} catch (SecurityException e) {

			err.setError("INVOKE_ERROR", "DESCRIPTION: Se ha producido un error al intentar acceder al atributo", "ATTIBUTE_NAME: " + attrName, "EXCEPTION: " + e.getMessage());

		} catch (NullPointerException e) {

			err.setError("EXECUTE_ERROR", "DESCRIPTION: Null pointer exception", "ATTRIBUTE_NAME: " + attrName);

		}

		return value;

	}

	public Object getAttribute(Object dataSource, String attrName, ErrorEx err){

		return this.getAttribute(dataSource, attrName, err, false);

	}


	/**
	 * Reads an element of the array field attrName; every param must be an Integer. Each index but
	 * the last steps one level down with Array.get and the last yields the value, so a[1][2]
	 * becomes Array.get(Array.get(a, 1), 2).
	 */
	public Object getTable(Object dataSource, String attrName, Object[] params, ErrorEx err, boolean force){

		Object value = null;

		if (dataSource != null){

			int[] indexArray = new int[params.length];

			for (int i = 0; i < indexArray.length; i++){

				Object param = params[i];

				if (!(param instanceof Integer)){

					err.setError("INVALID_ARRAY_INDEX", "DESCRIPTION: EL índice del elemento de la tabla debe ser entero", "TABLE_NAME: " + attrName);

				}else{

					Integer index = (Integer)param;
					indexArray[i] = index.intValue();

				}

			}

			if (err.getError() == null){

				Object table = this.getAttribute(dataSource, attrName, err, force);

				if (table != null){

					// Stepping stops as soon as an error is set, so a bad inner index is reported
					// once and the final lookup is skipped.
					for (int i = 0; i < indexArray.length - 1 && err.getError() == null; i++){

						int index = indexArray[i];

						try {

							table = Array.get(table, index);

						} catch (ArrayIndexOutOfBoundsException e1) {

							err.setError("EXECUTE_ERROR", "DESCRIPTION: The table don't have this element");

						} catch (IllegalArgumentException e) {

							err.setError("EXECUTE_ERROR", "DESCRIPTION: El objeto no es una tabla", "EXCEPTION: " + e.getMessage());

						}

					}

					if (err.getError() == null){

						try {

							value = Array.get(table, indexArray[indexArray.length - 1]);

						} catch (ArrayIndexOutOfBoundsException e1) {

							err.setError("EXECUTE_ERROR", "DESCRIPTION: The table don't have this element");

						} catch (IllegalArgumentException e) {

							err.setError("EXECUTE_ERROR", "DESCRIPTION: El objeto no es una tabla", "EXCEPTION: " + e.getMessage());

						}

					}

				}else{

					err.setError("INVALID_ATTRIBUTE", "DESCRIPTION: No se ha encontrado la tabla", "TABLE_NAME: " + this.getSignature(attrName, null));

				}

			}

		}else{

			err.setError("EXECUTE_ERROR", "DESCRIPTION: Null pointer exception", "TABLE_NAME: " + attrName);

		}

		return value;

	}

	/**
	 * Invokes method on dataSource with params as given, calling setAccessible first when force is
	 * set. Failures from the call, including exceptions thrown inside the method, are stored in
	 * err and null is returned. A null method with a non-null source returns null without an
	 * error.
	 */
	public Object executeMethod(Object dataSource, Method method, Object[] params, ErrorEx err, boolean force){

		Object value = null;

		if (dataSource != null){

			if (method != null){

				try {

					if (force){

						method.setAccessible(true);

					}

					value = method.invoke(dataSource, params);
					value = (method.getReturnType() == void.class)?new ExpressionVoid():value;

				} catch (IllegalAccessException e) {

					err.setError("INVALID_ATTRIBUTE", "DESCRIPTION: Se ha producido un error al ejecutar el método '" + method.getName() + "' de la clase'" + dataSource.getClass().getSimpleName() + "'", "MESSAGE: " + e.getMessage());

				} catch (IllegalArgumentException e) {

					err.setError("INVALID_ATTRIBUTE", "DESCRIPTION: Se ha producido un error al ejecutar el método '" + method.getName() + "' de la clase'" + dataSource.getClass().getSimpleName() + "'", "MESSAGE: " + e.getMessage());

				} catch (InvocationTargetException e) {

					err.setError("INVALID_ATTRIBUTE", "DESCRIPTION: Se ha producido un error al ejecutar el método '" + method.getName() + "' de la clase'" + dataSource.getClass().getSimpleName() + "'", "MESSAGE: " + e.getMessage());

				}

			}

		}else{

			err.setError("EXECUTE_ERROR", "DESCRIPTION: Null pointer exception", "METHOD_NAME: " + method.getName());

		}

		return value;

	}

	public Object executeMethod(Object dataSource, Method method, Object[] params, ErrorEx err){

		return this.executeMethod(dataSource, method, params, err, false);

	}

	/**
	 * Finds methodName from the runtime classes of params through the cached signatures, then
	 * invokes it. Because signatures match exactly, a String argument finds m(java.lang.String)
	 * but not m(java.lang.Object).
	 */
	public Object executeMethod(Object dataSource, String methodName, Object[] params, ErrorEx err, boolean force){

		Object value = null;

		if (dataSource != null){

			Class[] paramsArray = this.getObjectClass(params);

			Method method = this.getMethod(dataSource.getClass(), methodName, paramsArray);

			if (method != null){

				value = this.executeMethod(dataSource, method, params, err, force);

			}else{

				err.setError("INVALID_ATTRIBUTE", "DESCRIPTION: No se ha encontrado el método", "METHOD_NAME: " + this.getSignature(methodName, params));

			}

		}else{

			err.setError("EXECUTE_ERROR", "DESCRIPTION: Null pointer exception", "METHOD_NAME: " + this.getSignature(methodName, params));

		}

		return value;

	}

	public Object executeMethod(Object dataSource, String methodName, Object[] params, ErrorEx err){

		return this.executeMethod(dataSource, methodName, params, err, false);

	}

}
