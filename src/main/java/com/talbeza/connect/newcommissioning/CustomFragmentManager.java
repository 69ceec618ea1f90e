package com.talbeza.connect.newcommissioning;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Keeps the commissioning back stack as a list of screen tags, last entry on top, and shows
 * fragments in one container. The tag on top names the screen being shown.
 */
public class CustomFragmentManager {
    private final FragmentManager fragmentManager;
    private final int containerId;
    private ArrayList<String> backStack = new ArrayList<>();

    public CustomFragmentManager(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public void push(String tag) {
        backStack.add(tag);
    }

    /**
     * Removes and returns the tag on top, or null when the stack is empty.
     */
    public String pop() {
        if (backStack.isEmpty()) {
            return null;
        }
        return backStack.remove(backStack.size() - 1);
    }

    /**
     * Returns the tag on top without removing it, or null when the stack is empty.
     */
    public String peek() {
        if (backStack.isEmpty()) {
            return null;
        }
        return backStack.get(backStack.size() - 1);
    }

    public int size() {
        return backStack.size();
    }

    public void clear() {
        backStack.clear();
    }

    /**
     * Replaces the container's fragment, tagged with the tag on top of the stack. With
     * addBackStack the transaction is also added to the FragmentManager's back stack.
     * State loss is allowed because the activity saves and restores the tag stack itself.
     */
    public void show(Fragment fragment, boolean addBackStack) {
        String tag = peek();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment, tag);
        if (addBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns the fragment in the container, or null when there is none or it is not a
     * commissioning screen.
     */
    public ICommissioningFragment getCurrentFragment() {
        Fragment fragment = fragmentManager.findFragmentById(containerId);
        if (fragment instanceof ICommissioningFragment) {
            return (ICommissioningFragment) fragment;
        }
        return null;
    }

    public void setBackStack(ArrayList<String> backStack) {
        this.backStack = new ArrayList<>(backStack);
    }

    public ArrayList<String> getBackStack() {
        return new ArrayList<>(backStack);
    }

    /**
     * Returns the tag below the top one. With a single entry that entry is returned, and with
     * none, null.
     */
    public String getPreviousTag() {
        if (backStack.size() >= 2) {
            return backStack.get(backStack.size() - 2);
        }
        return peek();
    }
}
