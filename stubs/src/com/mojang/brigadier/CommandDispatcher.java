// Stand-in for Brigadier (com.mojang.brigadier): runs a line by walking the command tree.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    private record Parse<S>(CommandNode<S> node, Map<String, Object> arguments) {}

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /**
     * A literal matches its word, an argument parses its type, a node whose requirement fails is
     * not there; the deepest node reached runs its command.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        String[] error = {null};
        Parse<S> parse = walk(root, new StringReader(input), source, new LinkedHashMap<>(), error);
        if (parse == null || parse.node().getCommand() == null) {
            throw new CommandSyntaxException(parse == null && error[0] != null ? error[0]
                    : "Unknown or incomplete command, see below for error");
        }
        return parse.node().getCommand().run(new CommandContext<>(source, parse.arguments()));
    }

    private Parse<S> walk(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments,
                          String[] error) {
        if (!reader.canRead()) return new Parse<>(node, arguments);
        int start = reader.getCursor();
        // Children are tried in order, and the first that completes a walk wins, unlike Brigadier,
        // which gathers every possible parse and keeps the best.
        for (CommandNode<S> child : node.getRelevantNodes(reader)) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
            } catch (CommandSyntaxException e) {
                error[0] = e.getMessage();
                continue;
            }
            if (reader.canRead()) {
                if (reader.peek() != ' ') {
                    error[0] = "Expected whitespace to end one argument, but found trailing data";
                    continue;
                }
                reader.skip();
            }
            Parse<S> parse = walk(child, reader, source, childArguments, error);
            if (parse != null) return parse;
        }
        return null;
    }

    /** The completions for the last word of a partial line, as a player's client asks for them. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        int lastSpace = input.lastIndexOf(' ');
        String typed = input.substring(0, Math.max(lastSpace, 0));
        String[] error = {null};
        Parse<S> parse = walk(root, new StringReader(typed), source, new LinkedHashMap<>(), error);
        List<String> result = new ArrayList<>();
        if (parse != null) {
            String remaining = input.substring(lastSpace + 1).toLowerCase();
            CommandContext<S> context = new CommandContext<>(source, parse.arguments());
            for (CommandNode<S> child : parse.node().getChildren()) {
                if (!child.canUse(source)) continue;
                List<String> offered = List.of(child.getName());
                if (child instanceof ArgumentCommandNode<S, ?> argument) {
                    try {
                        offered = argument.listSuggestions(context, new SuggestionsBuilder(input, lastSpace + 1)).join().getList();
                    } catch (CommandSyntaxException e) {
                        offered = List.of();
                    }
                }
                // The client shows only what begins with the word typed so far
                for (String text : offered) {
                    if (text.toLowerCase().startsWith(remaining) && !result.contains(text)) result.add(text);
                }
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(result));
    }
}
