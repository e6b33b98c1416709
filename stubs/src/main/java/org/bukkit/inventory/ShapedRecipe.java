// Stand-in for Bukkit's ShapedRecipe: rows of ingredient letters and what each letter stands for.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

public class ShapedRecipe implements Recipe {
    private final ItemStack output;
    private String[] rows;
    private final Map<Character, ItemStack> ingredients = new HashMap<>();

    public ShapedRecipe(ItemStack result) { output = new ItemStack(result); }

    public ShapedRecipe shape(String... shape) {
        // No check of rows here; Bukkit rejects shapes outside one to three rows of one to three
        // letters.
        rows = shape.clone();
        ingredients.clear();
        for (String row : rows) for (char c : row.toCharArray()) ingredients.put(c, null);
        return this;
    }

    public ShapedRecipe setIngredient(char key, Material ingredient, int raw) {
        if (!ingredients.containsKey(key)) throw new IllegalArgumentException("Symbol does not appear in the shape:" + key);
        ingredients.put(key, new ItemStack(ingredient, 1, (short) raw));
        return this;
    }

    public Map<Character, ItemStack> getIngredientMap() { return new HashMap<>(ingredients); }
    @Override public ItemStack getResult() { return output.clone(); }
}
