package com.st.components.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host: the typed commands, by name, and the running of one typed line.
 */
public final class CommandLineManager {

  private static final Map<String, Command> COMMANDS = new HashMap<>();

  private static final class Command {
    private final String usage;
    private final int minArgs;
    private final CommandLineListener listener;

    private Command(String usage, int minArgs, CommandLineListener listener) {
      this.usage = usage;
      this.minArgs = minArgs;
      this.listener = listener;
    }
  }

  private CommandLineManager() {
  }

  public static void addCommand(String name, String usage, int minArgs, CommandLineListener listener) {
    COMMANDS.put(name, new Command(usage, minArgs, listener));
  }

  /**
   * Host side: the longest registered name that starts the line, word by word, picks the command
   * and the words after it are its arguments. Prints OK or KO, or "unknown command".
   */
  public static boolean runCommand(String line) {
    String[] words = line.trim().split("\\s+");
    String name = null;
    for (String candidate : COMMANDS.keySet()) {
      String[] nameWords = candidate.split(" ");
      if (nameWords.length <= words.length
          && Arrays.equals(nameWords, Arrays.copyOf(words, nameWords.length))
          && (name == null || candidate.length() > name.length())) {
        name = candidate;
      }
    }
    if (name == null) {
      System.out.println("unknown command");
      return false;
    }
    Command command = COMMANDS.get(name);
    String[] args = Arrays.copyOfRange(words, name.split(" ").length, words.length);
    boolean status = false;
    if (args.length < command.minArgs) {
      System.out.println("usage: " + command.usage);
    } else {
      try {
        status = command.listener.onCommandEntered(args);
      } catch (RuntimeException e) {
        System.out.println(e.getMessage());
      }
    }
    System.out.println(status ? "OK" : "KO");
    return status;
  }
}
