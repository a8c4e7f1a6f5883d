/*
 * Each evaluate call scans one string with a fresh Scan, while the four maps are shared by every
 * evaluation. Values from setVariable persist until overwritten, so callers set them before
 * evaluate and can reuse the parser. Scan.expression does precedence climbing. Scan.operand reads
 * a number, a signed or parenthesised operand, a name or a call, and a function pulls each
 * argument through a Source that parses it on demand.
 */
package com.jallelor.sdk.imaging;

import java.util.HashMap;
import java.util.Map;

/**
 * Evaluates arithmetic expressions: numbers, parentheses, variables and constants, + - * / and the
 * right-associative ^, unary minus, functions called as name(arg, ...) that read their arguments
 * one at a time through a Source, and the binary operators added with addOperator. An operator
 * applies when its left precedence is above the level being parsed (or equal to it, inside the
 * right operand of a right-associative operator); its right operand is parsed at its right
 * precedence. Bad input throws ExpressionException.
 */
public final class RatioParser {
    /**
     * Sits between * and / (30) and ^ (40): "-2^2" negates 2^2 to give -4, while in "-2*3" the
     * minus takes only the 2, and * then gives -6.
     */
    private static final int UNARY_PRECEDENCE = 35;

    public interface Source {
        /** Evaluates and returns the function's next argument. */
        double getValue() throws ExpressionException;
    }

    public interface Function {
        double apply(String name, Source source) throws ExpressionException;
    }

    public interface Operation {
        double apply(double left, char symbol, double right) throws ExpressionException;
    }

    /** A binary operator ('B' kind); rightAssociative lets an equal right precedence bind rightwards. */
    public static final class Operator {
        final char symbol;
        final int leftPrecedence;
        final int rightPrecedence;
        final boolean rightAssociative;
        final Operation operation;

        public Operator(char symbol, int leftPrecedence, int rightPrecedence, int kind, boolean rightAssociative, Operation operation) {
            this.symbol = symbol;
            this.leftPrecedence = leftPrecedence;
            this.rightPrecedence = rightPrecedence;
            this.rightAssociative = rightAssociative;
            this.operation = operation;
        }
    }

    /**
     * Keyed by symbol; adding an operator whose symbol already exists replaces it, built-in ones
     * included.
     */
    private final Map<Character, Operator> operators = new HashMap<>();
    private final Map<String, Function> functions = new HashMap<>();
    /**
     * Looked up before variables, so a constant hides a variable of the same name.
     */
    private final Map<String, Double> constants = new HashMap<>();
    private final Map<String, Double> variables = new HashMap<>();

    public RatioParser() {
        addOperator(new Operator('+', 20, 20, 'B', false, (a, c, b) -> a + b));
        // Left-associative: in "8-3-2" the right operand stops at the second -, giving (8-3)-2 =
        // 3.
        addOperator(new Operator('-', 20, 20, 'B', false, (a, c, b) -> a - b));
        addOperator(new Operator('*', 30, 30, 'B', false, (a, c, b) -> a * b));
        addOperator(new Operator('/', 30, 30, 'B', false, (a, c, b) -> a / b));
        // Right-associative: in "2^3^2" the right operand is parsed at level 40 with orEqual, so
        // it takes the second ^ and yields 2^9 = 512.
        addOperator(new Operator('^', 40, 40, 'B', true, (a, c, b) -> Math.pow(a, b)));
    }

    public RatioParser addOperator(Operator operator) {
        operators.put(operator.symbol, operator);
        return this;
    }

    public RatioParser addFunction(String name, Function function) {
        functions.put(name, function);
        return this;
    }

    public RatioParser defineConstant(String name, double value) {
        constants.put(name, value);
        return this;
    }

    public RatioParser setVariable(String name, double value) {
        variables.put(name, value);
        return this;
    }

    public double evaluate(String expression) throws ExpressionException {
        if (expression == null) {
            throw new ExpressionException("No expression");
        }
        Scan scan = new Scan(expression);
        double value = scan.expression(Integer.MIN_VALUE, true);
        // Leftover text fails here: in "1 2" the parse stops after 1, and the 2 makes it throw; an
        // unmatched ")" fails the same way.
        if (scan.peek() != 0) {
            throw new ExpressionException("Unexpected '" + scan.peek() + "' at " + scan.pos + " in " + expression);
        }
        return value;
    }

    /** Evaluates a ratio such as "1/2"; null when the text is not a valid expression. */
    public Double parse(String expression) {
        // Turns every ExpressionException, including the one for a null expression, into null.
        try {
            return evaluate(expression);
        } catch (ExpressionException e) {
            return null;
        }
    }

    private final class Scan {
        private final String text;
        private int pos;

        Scan(String text) {
            this.text = text;
        }

        /**
         * Skips whitespace and leaves pos on the next char. It returns 0 at the end, which no
         * built-in operator uses, so the expression loops end there.
         */
        char peek() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
            return pos < text.length() ? text.charAt(pos) : 0;
        }

        void expect(char c) throws ExpressionException {
            if (peek() != c) {
                throw new ExpressionException("Expected '" + c + "' at " + pos + " in " + text);
            }
            pos++;
        }

        double expression(int level, boolean orEqual) throws ExpressionException {
            double value = operand();
            while (true) {
                Operator op = operators.get(peek());
                // Stops when the next char is no operator, binds less tightly than the level, or
                // binds equally while orEqual is false.
                if (op == null || op.leftPrecedence < level || (op.leftPrecedence == level && !orEqual)) {
                    return value;
                }
                // Consumes the symbol; the recursive call then parses the right operand at the
                // operator's right precedence.
                pos++;
                value = op.operation.apply(value, op.symbol, expression(op.rightPrecedence, op.rightAssociative));
            }
        }

        private double operand() throws ExpressionException {
            char c = peek();
            if (c == '-' || c == '+') {
                pos++;
                double value = expression(UNARY_PRECEDENCE, false);
                return c == '-' ? -value : value;
            }
            if (c == '(') {
                pos++;
                double value = expression(Integer.MIN_VALUE, true);
                expect(')');
                return value;
            }
            int start = pos;
            // Reads digits and dots only: "1.2.3" reaches parseDouble and fails as a bad number,
            // while "1e3" reads 1 and leaves e as trailing input.
            if (Character.isDigit(c) || c == '.') {
                while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                    pos++;
                }
                try {
                    return Double.parseDouble(text.substring(start, pos));
                } catch (NumberFormatException e) {
                    throw new ExpressionException("Bad number '" + text.substring(start, pos) + "' in " + text);
                }
            }
            if (!Character.isLetter(c) && c != '_') {
                throw new ExpressionException(c == 0 ? "Unexpected end of " + text : "Unexpected '" + c + "' at " + pos + " in " + text);
            }
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
                pos++;
            }
            String name = text.substring(start, pos);
            // A name followed by ( (whitespace allowed between them) is a call; otherwise it is
            // looked up as a constant or variable.
            if (peek() == '(') {
                Function function = functions.get(name);
                if (function == null) {
                    throw new ExpressionException("Unknown function " + name + " in " + text);
                }
                pos++;
                int[] read = {0};
                double value = function.apply(name, () -> {
                    // The first argument needs no comma but may not be empty; later ones need a
                    // comma. The function decides how many to read, so "f(1,2)" with a
                    // one-argument function fails at expect(')') on the comma, and a function that
                    // reads none accepts "f()".
                    if (read[0]++ > 0) {
                        expect(',');
                    } else if (peek() == ')') {
                        throw new ExpressionException("Missing argument of " + name + " in " + text);
                    }
                    return expression(Integer.MIN_VALUE, true);
                });
                expect(')');
                return value;
            }
            Double value = constants.containsKey(name) ? constants.get(name) : variables.get(name);
            if (value == null) {
                throw new ExpressionException("Unknown variable " + name + " in " + text);
            }
            return value;
        }
    }
}
