/*
 * Expands a template by replacing "${name}" with a parameter value and "name(args)" with a method
 * result, scanning for the four symbols "${", "}", "(" and ")" with one shared Matcher. execute
 * walks the symbols with findNextScriptKey, and each opening symbol's resolve recursively consumes
 * up to its matching close and stores the replacement on the closing ScriptKey. Keys chain
 * backward through prevSK and, for resolved pairs, contentSK, and queryContent rebuilds text by
 * walking those links. Values come from this class's own getter methods, which defer to a getter
 * set with setValueGetter before execute. An unclosed or wrongly closed opening symbol makes
 * execute return the input unchanged, while a stray closing symbol stays as text.
 */
package com.ellaza.android.obd.util.webview;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 有规则，没顺序脚本执行器 <br/>
 * <br/>
 * 功能大体是这样：<br/>
 * <pre>
 * 1、变量识别<br/>
 * String f = "${a}${b}";
 * 2、函数识别<br/>
 * h(a,b)
 * 3、函数常量识别<br/>
 * h(${b(a)})
 * </pre>
 */
/*
 * 一些规则： <br/>
 * 1、一个方法体必定要在括号后（不需要括号前）
 * 2、一个变量的参数值必定在花括号前（也是不需要花括号后）
 */
public class ScriptHelper implements ScriptValueGetter {
    private static final String TAG = "ScriptHelper";
    /**
     * Shared scan position for every findNextScriptKey call, including the recursive ones inside
     * resolve; execute replaces it, so each run starts from the first character.
     */
    private Matcher matcher = null;
    private String mScriptStr = null;
    /**
     * Delegate asked only after the built-in lookups; when null, unknown parameters become empty
     * strings and methods give no value.
     */
    private ScriptValueGetter valueGetter = null;

    /**
     * 实例化
     *
     * @param scriptStr 脚本字符串
     */
    public ScriptHelper(final String scriptStr) {
        // Only stores the text; nothing is parsed until execute.
        mScriptStr = scriptStr;

    }

    @Override
    public String getParameterValue(final String paramName) {
        String result = null;

        // Fixed names are checked first, so a delegate cannot override mac, imei, imsi,
        // versionCode, channelName, appCode or cityName.
        if ("mac".equals(paramName)) {
            String mac = "AndroidUtil.getMACBetter()";
            result = mac;
        } else if ("imei".equals(paramName)) {
            String imei = "NaviApplication.getInstance().getIMEI()";
            result = imei;
        } else if ("imsi".equals(paramName)) {
            String imsi = "NaviApplication.getInstance().getIMSI()";
            result = imsi;
        } else if ("versionCode".equals(paramName)) {
            String versionCode = "NaviApplication.getInstance().getVersion()";
            result = "" + versionCode;
        } else if ("channelName".equals(paramName)) {
            String channel = "NaviApplication.getInstance().getChannel()";
            result = channel;
        } else if ("appCode".equals(paramName)) {
            String appCode = "obd_android";
            result = appCode;
        } else if ("cityName".equals(paramName)) {
            result = "全国";
        }
        if (result == null && valueGetter != null) {
            result = valueGetter.getParameterValue(paramName);
        }

        // Never returns null, so a "${name}" pair always resolves; e.g. "${foo}" with no delegate
        // answer becomes an empty string.
        if (result == null) {
            result = "";
        }

        return result;
    }

    @Override
    public String getMethodValue(final String methodName, final String methodParamStr) {
        String result = null;
        // Without a delegate the result is null, which setContent ignores, so a call like "f(x)"
        // then expands to nothing.
        if (valueGetter != null) {
            result = valueGetter.getMethodValue(methodName, methodParamStr);
        }
        return result;
    }

    /**
     * 执行脚本内容
     */
    public String execute() {
        String result = "";
        try {
            // Alternation of the symbol regexes in declaration order: "[$][{]|[}]|[(]|[)]".
            Pattern p = Pattern.compile(allScriptKeyRegex());
            matcher = p.matcher(mScriptStr);
            // Zero-width key at offset 0 that anchors the backward chain; the final queryContent
            // stops at it.
            ScriptKey startSK = new ScriptKey(0, 0, ScriptKeyType.SCRIPT_START, null);
            ScriptKey sk = findNextScriptKey(startSK);
            // Each call returns at an unpaired closing key or at the end key; a top-level stray
            // "}" or ")" is returned here and scanning resumes after it, so it survives as literal
            // text.
            while (!(ScriptKeyType.SCRIPT_END.equals(sk.getScriptKeyType()))) {
                sk = findNextScriptKey(sk);
            }
            // Rebuilds the whole output backward from the end key; for "a${x}b" it takes "b", then
            // the value stored on "}", then jumps via contentSK to "${" and adds "a".
            result = sk.queryContent(startSK);
        } catch (RuntimeException e) {
            e.printStackTrace();
            result = mScriptStr;
        }
        return result;
    }

    /**
     * 查找下一个 Script Key（值有：${ , } , ( , )）
     *
     * @return 下一个 Script Key
     */
    private ScriptKey findNextScriptKey(final ScriptKey sk) {
        // Each call consumes one symbol; an opening symbol's resolve consumes everything through its
        // matching close, so nested pairs resolve innermost first.
        if (matcher.find()) {
            String sKey = matcher.group();
            int startIndex = matcher.start();
            int endIndex = matcher.end();
            // The regex matches only the four symbols, so a matching constant is always found
            // here.
            ScriptKeyType type = ScriptKeyType.convert(sKey);
            ScriptKey currentSK = new ScriptKey(startIndex, endIndex, type, sk);
            // Opening types recurse to their matching close and return that close key holding the
            // replacement; closing types return the new key itself with empty content and no
            // contentSK.
            ScriptKey newSK = type.resolve(this, currentSK);
            // getContent() is never null, so this recurses exactly when the key resolved a pair; an
            // unpaired close key returns to the opener waiting for it.
            if (newSK.getContent() != null && newSK.getContentSK() != null) {
                return findNextScriptKey(newSK);
            }
            return newSK;
        } else {
            // No symbols left: an end key at the string length, so queryContent includes the text
            // after the last symbol.
            return new ScriptKey(getScriptStr().length(), getScriptStr().length(), ScriptKeyType.SCRIPT_END, sk);
        }
    }

    private String allScriptKeyRegex() {
        StringBuilder sbRegex = new StringBuilder();
        ScriptKeyType[] values = ScriptKeyType.values();
        for (int i = 0; i < values.length; i++) {
            // SCRIPT_START and SCRIPT_END have no regex and are skipped, so only real symbols are
            // matched.
            if (values[i].regex() == null) {
                continue;
            }
            if (sbRegex.length() != 0) {
                sbRegex.append("|");
            }
            sbRegex.append(values[i].regex());
        }
        return sbRegex.toString();
    }

    /**
     * 获取脚本内容
     */
    public String getScriptStr() {
        return mScriptStr;
    }

    /**
     * 设置脚本值获取器
     *
     * @param getter
     */
    public void setValueGetter(final ScriptValueGetter getter) {
        valueGetter = getter;
    }

    /**
     * The four symbol constants must stay declared before SCRIPT_START and SCRIPT_END, because
     * convert compares symbols in order and those two have a null symbol.
     */
    private enum ScriptKeyType {
        /**
         * ${
         */
        DOLLAR_PARENTHESIS_START("${", "[$][{]", ScriptKeyType.ACTION_TYPE_CONTINUE) {
            @Override
            ScriptKey resolve(final ScriptHelper scriptHelper, final ScriptKey scriptKey) {
                // Yields the first unpaired closing key after "${"; any nested pairs in between
                // were already resolved by the recursion.
                ScriptKey newSK = scriptHelper.findNextScriptKey(scriptKey);
                // Anything but "}" (another closing type or the end key) is an error; the message
                // quotes up to 10 characters on each side of that key.
                if (DOLLAR_PARENTHESIS_END != newSK.getScriptKeyType()) {
                    throw new RuntimeException(
                            "script key not a \"" + DOLLAR_PARENTHESIS_END.symbol() + "\". nearby " + scriptHelper.getScriptStr()
                                    .substring((newSK.getStart() > 10 ? newSK.getStart() - 10 : 0),
                                            (newSK.getEnd() < scriptHelper.getScriptStr().length() - 10 ? newSK
                                                    .getEnd()
                                                    + 10 : scriptHelper.getScriptStr().length())) + " .");
                }
                // If a method call sits directly inside, as in "${f(x)}", the call's result is
                // kept as text; otherwise the inside is a parameter name, e.g. "${user_id}" looks
                // up "user_id".
                boolean betweenContainParenthesis = newSK.betweenContainParenthesis(scriptKey);
                if (betweenContainParenthesis) {
                    newSK.setContent(newSK.queryContent(scriptKey));
                    // Linking the close key to its opener marks the pair resolved for
                    // findNextScriptKey and lets queryContent jump over it.
                    newSK.setContentSK(scriptKey);
                } else {
                    String paramName = newSK.queryContent(scriptKey);
                    String value = scriptHelper.getParameterValue(paramName);
                    newSK.setContent(value);
                    newSK.setContentSK(scriptKey);
                }
                return newSK;
            }

        },
        /**
         * }
         */
        DOLLAR_PARENTHESIS_END("}", "[}]", ScriptKeyType.ACTION_TYPE_BACK) {
            @Override
            ScriptKey resolve(final ScriptHelper scriptHelper, final ScriptKey scriptKey) {
                return scriptKey;
            }

        },
        /**
         * (
         */
        PARENTHESIS_START("(", "[(]", ScriptKeyType.ACTION_TYPE_CONTINUE) {
            @Override
            ScriptKey resolve(final ScriptHelper scriptHelper, final ScriptKey scriptKey) {
                ScriptKey newSK = scriptHelper.findNextScriptKey(scriptKey);
                // Any closing type other than ")", or the end key, means the call is unclosed.
                if (PARENTHESIS_END != newSK.getScriptKeyType()) {
                    throw new RuntimeException(
                            "script key not a \"" + PARENTHESIS_END.symbol() + "\". nearby " + newSK.getStart() + " .");
                }
                // The name is all text since the previous key's end, so in "a h(x)" it is "a h";
                // in "h(${b})" it is "h" and the argument is b's value.
                String methodName = scriptKey.betweenContent(scriptKey.getPrevSK());
                String methodParamStr = newSK.queryContent(scriptKey);
                String value = scriptHelper.getMethodValue(methodName, methodParamStr);
                // A null result leaves content empty, so the name and its arguments vanish from
                // the output.
                newSK.setContent(value);
                newSK.setContentSK(scriptKey);

                return newSK;
            }
        },
        /**
         * )
         */
        PARENTHESIS_END(")", "[)]", ScriptKeyType.ACTION_TYPE_BACK) {
            @Override
            ScriptKey resolve(final ScriptHelper scriptHelper, final ScriptKey scriptKey) {
                return scriptKey;
            }

        },
        /**
         * 脚本开始
         */
        SCRIPT_START {
            @Override
            ScriptKey resolve(final ScriptHelper scriptHelper, final ScriptKey scriptKey) {
                return null;
            }

        },
        /**
         * 脚本结束
         */
        SCRIPT_END {
            @Override
            ScriptKey resolve(final ScriptHelper scriptHelper, final ScriptKey scriptKey) {
                return null;
            }

        };

        private static final int ACTION_TYPE_BACK = 0;
        private static final int ACTION_TYPE_CONTINUE = 1;
        /**
         * Null for SCRIPT_START and SCRIPT_END, which use the no-argument constructor, as are
         * their regex.
         */
        private String mSymbol = null;
        private int mActionType = ACTION_TYPE_CONTINUE;
        private String mRegex;

        private ScriptKeyType() {

        }

        /**
         * 符号类型 返回类型
         *
         * @param symbol    符号类型
         * @param regex     匹配符号的正则
         * @param actionType 返回类型（是否能返回上一级）
         */
        private ScriptKeyType(final String symbol, final String regex, final int actionType) {
            this();
            mSymbol = symbol;
            mRegex = regex;
            mActionType = actionType;
        }

        String symbol() {
            return mSymbol;
        }

        int actionType() {
            return mActionType;
        }

        String regex() {
            return mRegex;
        }

        /**
         * 匹配符号
         *
         * @param symbl
         */
        public static ScriptKeyType convert(final String symbl) {
            ScriptKeyType[] values = ScriptKeyType.values();
            for (int i = 0; i < values.length; i++) {
                if (values[i].symbol().equals(symbl)) {
                    return values[i];
                }
            }
            return null;
        }

        /**
         * Given the key just found, returns the key scanning continues from: an opening type gives
         * its resolved closing key, a closing type gives the key itself; the two sentinel types
         * are never passed here.
         */
        abstract ScriptKey resolve(ScriptHelper scriptHelper, ScriptKey scriptKey);

    }

    /**
     * One matched symbol or sentinel with its offsets; keys chain backward through prevSK in scan
     * order, and a resolved closing key also holds its replacement text and its opening key. Inner
     * class so betweenContent can read the enclosing script string.
     */
    private class ScriptKey {
        private int start = 0;// 开始
        private int end = 0;// 结束
        private ScriptKeyType scriptKeyType = null;// 关键字类型
        private ScriptKey prevSK = null;// 前面的script key
        /**
         * Stays empty except on resolved closing keys; getContent therefore never returns null.
         */
        private StringBuilder content = new StringBuilder();// 中间内容
        /**
         * Set only on a resolved closing key, pointing at its opener; null marks an opening or
         * unpaired key.
         */
        private ScriptKey contentSK = null;

        private ScriptKey(final int start, final int end, final ScriptKeyType scriptKeyType, final ScriptKey prevSK) {
            this.start = start;
            this.end = end;
            this.scriptKeyType = scriptKeyType;
            this.prevSK = prevSK;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public ScriptKeyType getScriptKeyType() {
            return scriptKeyType;
        }

        public ScriptKey getPrevSK() {
            return prevSK;
        }

        public String getContent() {
            String string = content.toString();
            return string;
        }

        public void setContent(final String content) {
            // Null is ignored, so the earlier content, possibly empty, is kept.
            if (null != content) {
                this.content.replace(0, this.content.length(), content);
            }
        }

        public void appendFirst(final String content) {
            if (null != content) {
                this.content.insert(0, content);
            }
        }

        public void appendLast(final String content) {
            if (null != content) {
                this.content.append(content);
            }
        }

        public ScriptKey getContentSK() {
            return contentSK;
        }

        public void setContentSK(final ScriptKey contentSK) {
            this.contentSK = contentSK;
        }

        /**
         * 判断这个key之间包含 ( 吗
         */
        public boolean betweenContainParenthesis(final ScriptKey prevSK) {
            // Follows the backward path queryContent takes through paired keys and stops at prevSK,
            // at a "(" key, or at an unpaired key.
            ScriptKey sk = this;
            ScriptKey p = sk.getPrevSK();
            boolean b = false;
            boolean isContinue = true;
            while (isContinue) {
                // Only this key and the openers of pairs lying directly in the span are tested, so
                // a call inside an inner "${...}" does not count.
                if (sk.getScriptKeyType() == ScriptKeyType.PARENTHESIS_START) {
                    b = true;
                    isContinue = false;
                    break;
                }

                if (p == prevSK) {
                    isContinue = false;
                }
                sk = p.getContentSK();
                if (sk != null) {
                    p = sk.getPrevSK();
                } else {
                    isContinue = false;
                }
            }
            return b;
        }

        /**
         * Literal text between the given earlier key's end and this key's start; in "a${x}b" the
         * "${" key (end 3) and "}" key (start 4) give "x".
         */
        public String betweenContent(final ScriptKey prevSK) {
            String id = getScriptStr();
            return id.substring(prevSK.getEnd(), this.getStart());
        }

        /**
         * Rebuilds the text from prevSK up to this key by prepending, walking backward: literal
         * gaps between keys, resolved content of closing keys, and a jump over each resolved pair
         * via contentSK.
         */
        public String queryContent(final ScriptKey prevSK) {
            StringBuilder sb = new StringBuilder();
            ScriptKey sk = this;
            ScriptKey p = sk.getPrevSK();
            boolean isContinue = true;
            while (isContinue) {
                // Text before a "(" is its method name, already consumed by the call, so it is
                // dropped in favour of the ")" content.
                if (sk.getScriptKeyType() != ScriptKeyType.PARENTHESIS_START) {
                    sb.insert(0, sk.betweenContent(p));
                }
                sb.insert(0, p.getContent());

                // Reaching prevSK ends the walk once its content has been added.
                if (p == prevSK) {
                    isContinue = false;
                }
                sk = p.getContentSK();
                if (sk != null) {
                    p = sk.getPrevSK();
                } else if (isContinue && p.getPrevSK() != null) {
                    sb.insert(0, p.getScriptKeyType().symbol());
                    sk = p;
                    p = sk.getPrevSK();
                } else {
                    isContinue = false;
                }
            }
            String string = sb.toString();
            return string;
        }
    }
}
