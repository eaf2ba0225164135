// Part of the stand-in for the iFlytek speech SDK: reads the BNF grammar text given to
// SpeechRecognizer.buildGrammar and matches utterances against it. Written from the grammars the app builds.
package com.iflytek.cloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A grammar in the form the app writes:
 * <pre>
 * #BNF+IAT 1.0 GB2312;
 * !grammar music;
 * !slot &lt;music&gt;;
 * !start &lt;begin&gt;;
 * &lt;begin&gt;:&lt;music&gt;;
 * &lt;music&gt;:a|b|c;
 * </pre>
 * A rule body is alternatives split by '|'; each is a sequence of words, rule references
 * &lt;name&gt;, groups (...) and optional parts [...]. An utterance matches when the start rule covers
 * all of it; the text each slot rule covered is kept, in utterance order.
 */
class BnfGrammar {

    /** One part of a sequence: a word, a rule reference, a group or an optional group. */
    private static class Item {
        String word;
        String rule;
        List<List<Item>> group;
        boolean optional;
    }

    /** A way to cover the utterance up to {@code end}, with the slot texts met on the way. */
    static class Match {
        final int end;
        final List<String[]> slots;

        Match(int end, List<String[]> slots) {
            this.end = end;
            this.slots = slots;
        }
    }

    final String name;
    private final String start;
    private final Set<String> slotNames = new HashSet<String>();
    private final Map<String, List<List<Item>>> rules = new HashMap<String, List<List<Item>>>();

    private BnfGrammar(String name, String start) {
        this.name = name;
        this.start = start;
    }

    /**
     * Reads the grammar text; throws IllegalArgumentException saying what is wrong with it.
     */
    static BnfGrammar parse(String text) {
        String[] statements = text.split(";");
        String name = null;
        String start = null;
        Set<String> slots = new HashSet<String>();
        Map<String, String> bodies = new HashMap<String, String>();
        boolean header = false;
        for (String raw : statements) {
            String st = raw.trim();
            if (st.length() == 0) {
                continue;
            }
            if (!header) {
                if (!st.startsWith("#BNF+IAT")) {
                    throw new IllegalArgumentException("no #BNF+IAT header");
                }
                header = true;
            } else if (st.startsWith("!grammar")) {
                name = st.substring("!grammar".length()).trim();
            } else if (st.startsWith("!slot")) {
                slots.add(ruleName(st.substring("!slot".length()).trim()));
            } else if (st.startsWith("!start")) {
                start = ruleName(st.substring("!start".length()).trim());
            } else if (st.startsWith("<")) {
                int colon = st.indexOf(':');
                if (colon < 0) {
                    throw new IllegalArgumentException("rule without ':' " + st);
                }
                bodies.put(ruleName(st.substring(0, colon).trim()), st.substring(colon + 1));
            } else {
                throw new IllegalArgumentException("unknown statement " + st);
            }
        }
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("no !grammar name");
        }
        if (start == null) {
            throw new IllegalArgumentException("no !start rule");
        }
        BnfGrammar grammar = new BnfGrammar(name, start);
        grammar.slotNames.addAll(slots);
        for (Map.Entry<String, String> e : bodies.entrySet()) {
            int[] pos = {0};
            List<List<Item>> alternatives = grammar.parseAlternatives(e.getValue(), pos, (char) 0);
            grammar.rules.put(e.getKey(), alternatives);
        }
        if (!grammar.rules.containsKey(start)) {
            throw new IllegalArgumentException("start rule <" + start + "> not defined");
        }
        grammar.checkReferences(grammar.rules.values());
        return grammar;
    }

    private static String ruleName(String ref) {
        if (ref.length() < 3 || ref.charAt(0) != '<' || ref.charAt(ref.length() - 1) != '>') {
            throw new IllegalArgumentException("bad rule name " + ref);
        }
        return ref.substring(1, ref.length() - 1).trim();
    }

    /** Alternatives up to the closing character {@code close} (0 for the end of the body). */
    private List<List<Item>> parseAlternatives(String body, int[] pos, char close) {
        List<List<Item>> alternatives = new ArrayList<List<Item>>();
        List<Item> sequence = new ArrayList<Item>();
        while (true) {
            if (pos[0] >= body.length()) {
                if (close != 0) {
                    throw new IllegalArgumentException("missing '" + close + "'");
                }
                break;
            }
            char c = body.charAt(pos[0]);
            if (c == close) {
                pos[0]++;
                break;
            }
            if (Character.isWhitespace(c)) {
                pos[0]++;
            } else if (c == '|') {
                pos[0]++;
                alternatives.add(sequence);
                sequence = new ArrayList<Item>();
            } else if (c == '<') {
                int end = body.indexOf('>', pos[0]);
                if (end < 0) {
                    throw new IllegalArgumentException("missing '>'");
                }
                Item item = new Item();
                item.rule = body.substring(pos[0] + 1, end).trim();
                sequence.add(item);
                pos[0] = end + 1;
            } else if (c == '(' || c == '[') {
                pos[0]++;
                Item item = new Item();
                item.optional = c == '[';
                item.group = parseAlternatives(body, pos, c == '(' ? ')' : ']');
                sequence.add(item);
            } else if (c == ')' || c == ']' || c == '>') {
                throw new IllegalArgumentException("unexpected '" + c + "'");
            } else {
                int end = pos[0];
                while (end < body.length() && "<>()[]|".indexOf(body.charAt(end)) < 0
                        && !Character.isWhitespace(body.charAt(end))) {
                    end++;
                }
                Item item = new Item();
                item.word = body.substring(pos[0], end);
                sequence.add(item);
                pos[0] = end;
            }
        }
        alternatives.add(sequence);
        return alternatives;
    }

    /** Every referenced rule must be defined; throws IllegalArgumentException otherwise. */
    private void checkReferences(Iterable<List<List<Item>>> bodies) {
        for (List<List<Item>> alternatives : bodies) {
            for (List<Item> sequence : alternatives) {
                for (Item item : sequence) {
                    if (item.rule != null && !rules.containsKey(item.rule)) {
                        throw new IllegalArgumentException("rule <" + item.rule + "> not defined");
                    }
                    if (item.group != null) {
                        checkReferences(java.util.Collections.singletonList(item.group));
                    }
                }
            }
        }
    }

    /**
     * The slot texts of the first way the start rule covers the whole utterance, or null when it
     * cannot. With no slot rule on the way, the list is empty.
     */
    List<String[]> match(String utterance) {
        List<Match> matches = matchRule(start, utterance, 0, new HashSet<String>());
        for (Match m : matches) {
            if (m.end == utterance.length()) {
                return m.slots;
            }
        }
        return null;
    }

    private List<Match> matchRule(String rule, String text, int pos, Set<String> active) {
        List<Match> out = new ArrayList<Match>();
        // A rule that reaches itself again at the same place would never end.
        String key = rule + "@" + pos;
        if (!active.add(key)) {
            return out;
        }
        for (Match m : matchAlternatives(rules.get(rule), text, pos, active)) {
            if (slotNames.contains(rule)) {
                List<String[]> slots = new ArrayList<String[]>();
                slots.add(new String[] {rule, text.substring(pos, m.end)});
                slots.addAll(m.slots);
                out.add(new Match(m.end, slots));
            } else {
                out.add(m);
            }
        }
        active.remove(key);
        return out;
    }

    private List<Match> matchAlternatives(List<List<Item>> alternatives, String text, int pos,
            Set<String> active) {
        List<Match> out = new ArrayList<Match>();
        for (List<Item> sequence : alternatives) {
            out.addAll(matchSequence(sequence, 0, text, pos, new ArrayList<String[]>(), active));
        }
        return out;
    }

    private List<Match> matchSequence(List<Item> sequence, int index, String text, int pos,
            List<String[]> slots, Set<String> active) {
        List<Match> out = new ArrayList<Match>();
        if (index == sequence.size()) {
            out.add(new Match(pos, slots));
            return out;
        }
        Item item = sequence.get(index);
        List<Match> steps = new ArrayList<Match>();
        if (item.word != null) {
            if (text.regionMatches(true, pos, item.word, 0, item.word.length())) {
                steps.add(new Match(pos + item.word.length(), new ArrayList<String[]>()));
            }
        } else if (item.rule != null) {
            steps.addAll(matchRule(item.rule, text, pos, active));
        } else {
            steps.addAll(matchAlternatives(item.group, text, pos, active));
            if (item.optional) {
                steps.add(new Match(pos, new ArrayList<String[]>()));
            }
        }
        for (Match step : steps) {
            List<String[]> joined = new ArrayList<String[]>(slots);
            joined.addAll(step.slots);
            out.addAll(matchSequence(sequence, index + 1, text, step.end, joined, active));
        }
        return out;
    }
}
