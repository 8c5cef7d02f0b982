// Stand-in for the com.bytedance.sdk.openadsdk ad SDK: the personalization entry of the dislike list.
package com.bytedance.sdk.openadsdk;

public class PersonalizationPrompt {
    private final String name;

    public PersonalizationPrompt(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
