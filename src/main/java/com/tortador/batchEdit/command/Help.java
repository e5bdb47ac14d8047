package com.tortador.batchEdit.command;

import com.tortador.batchEdit.BatchEdit;
import com.tortador.batchEdit.Console;
import com.tortador.batchEdit.Constants;
import com.tortador.batchEdit.LanguageContent;
import com.tortador.batchEdit.Utility;

import java.util.Map;
import java.util.TreeMap;

/**
 * The help command shows the template help, the topics and the commands.
 * <p>
 * Note too that this command also acts as the method for discovering
 * content.
 */
public class Help extends Command
{
  private static final Console console = Console.getConsole();
  private static final int ALIGN_PAD = 3;

  private static final String CMD_KEY = "command";
  private static final String CMD_TOPIC = "topic";

  private static String cmdMenu;
  private static String topicMenu;

  @Override
  public boolean execute()
  {
    if (getArgs().length == 0)
    {
      showTemplateHelp();
      showTopicHelp();
      showCommandHelp();
      showHelpHelp();

      // Help always returns false, the same as a failed command.
      return false;
    } // end if no arguments provided

    String arg = getArgs()[0];

    if (arg.equals(LanguageContent.getHelpText(CMD_KEY)))
    {
      showCommandHelp();
      showHelpHelp();
    }
    else if (arg.equals(LanguageContent.getHelpText(CMD_TOPIC)))
    {
      showTopicHelp();
      showHelpHelp();
    }
    else
      console.printHelp(arg);

    return false;
  } // end execute

  private static void showTemplateHelp()
  {
    String help = LanguageContent.getHelp("");

    if (help != null)
    {
      String ns = BatchEdit.getInstance().getHelpNameSpace();
      console.outln("\n" + ns);
      console.outln(Utility.getUnderline(ns, '-'));
      console.printHelp("");
    }
  } // end showTemplateHelp

  private static void showTopicHelp()
  {
    String topics = getTopicMenu();

    if (topics.length() > 0)
    {
      console.println("\nmenuHeaderTopics\n");
      console.outln(topics);
    }
  } // end showTopicHelp

  private static void showCommandHelp()
  {
    console.println("\nmenuHeaderCommands\n");
    console.outln(getCmdMenu());
  } // end showCommandHelp

  private static void showHelpHelp()
  {
    console.outln(LanguageContent.getHelp("helphelp"));
    console.outln("");
  } // end showHelpHelp

  private static String getTopicMenu()
  {
    // The menus are built once and cached statically, so later changes to the language or
    // namespace are not shown.
    if (topicMenu != null)
      return topicMenu;

    Map <String, String> topicMap = new TreeMap <String, String>();
    int align = 0;

    for (String topic : LanguageContent.getHelpTopics())
    {
      if (!isRelevantTopic(topic))
        continue;

      // Keeps the text after the last dot. For example "be.help.topic.wf.vacation" gives
      // "vacation", and the first topic seen wins when keys repeat.
      String topicKey = topic.replaceFirst(".+\\.(?!.+\\.)",
          "").replace(".",
          "");

      if (topicMap.containsKey(topicKey))
        continue;

      String desc = LanguageContent.getHelp(topic);
      topicMap.put(topicKey, desc);

      if (topicKey.length() > align)
        align = topicKey.length();
    } // end for each topic key

    StringBuilder buff = new StringBuilder();

    for (Map.Entry <String, String> eachTopic : topicMap.entrySet())
    {
      String topicKey = eachTopic.getKey();
      String desc = eachTopic.getValue();
      // The names are padded to the longest one plus three spaces, so the descriptions line up.
      String line = String.format("%-" + (align + ALIGN_PAD) + "s",
          topicKey) + desc;

      buff.append("  " + line + "\n");
    } // end for each topic

    topicMenu = buff.toString();

    return topicMenu;
  } // end getTopicMenu

  /**
   * A topic without a namespace is always relevant.  A topic with a namespace
   * is relevant if it belongs to the current help namespace or to one of its
   * enclosing namespaces.
   * @param topic The topic to try
   * @return True if message should show, false otherwise
   */
  private static boolean isRelevantTopic(String topic)
  {
    // Topics with no namespace after the prefix are always listed.
    if (!topic.replace("be.help.topic.", "").contains("."))
      return true;

    String ns = BatchEdit.getInstance().getHelpNameSpace();

    while (ns.length() > 0)
    {
      if (topic.startsWith("be.help.topic." + ns))
        return true;

      // Removes the last dotted part, walking outward from the namespace. When nothing more can be
      // removed, the loop ends.
      String trimmedNs = ns.replaceFirst("\\.\\w+$", "");

      if (ns.equals(trimmedNs))
        ns = "";
      else
        ns = trimmedNs;
    } // end for each namespace part

    return false;
  } // end isRelevantTopic

  private static String getCmdMenu()
  {
    if (cmdMenu != null)
      return cmdMenu;

    StringBuilder buff = new StringBuilder();
    int align = 0;

    // First, find the largest item so that menu items align
    for (String cmdKey : Constants.MENU_COMMANDS)
    {
      String cmd = LanguageContent.getMessage(cmdKey);

      if (cmd.length() > align)
        align = cmd.length();
    }

    for (String cmdKey : Constants.MENU_COMMANDS)
    {
      String cmd = LanguageContent.getMessage(cmdKey);
      String desc = LanguageContent.getMessage(cmdKey + "Desc");
      String line = String.format("%-" + (align + ALIGN_PAD) + "s",
          cmd) + desc;

      buff.append("  " + line + "\n");
    } // end for each item

    cmdMenu = buff.toString();

    return cmdMenu;
  } // end getCmdMenu
} // end Help
