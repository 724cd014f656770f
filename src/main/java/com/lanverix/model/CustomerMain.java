/*
 * Groups the sign-up form values, with profile fields in a nested Customer and the password beside
 * it.
 */
package com.lanverix.model;

/**
 * Sign-up values, mirroring the account-create body {customer:{email, firstname, lastname},
 * password}.
 */
public class CustomerMain {
    /**
     * Created with the object, so getCustomer() is never null and SignupFragment can set fields
     * through it straight away; there is no setter to replace it.
     */
    private Customer customer = new Customer();
    /**
     * Null until setPassword is called.
     */
    private String password;

    public Customer getCustomer() {
        return customer;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public static class Customer {
        private String email;
        private String firstname;
        private String lastname;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getFirstname() {
            return firstname;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public String getLastname() {
            return lastname;
        }

        public void setLastname(String lastname) {
            this.lastname = lastname;
        }
    }
}
